/*
 * Consumes the back key, on both its down and up events, so the dialog it is set on stays open;
 * every other key returns false and is handled as usual.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps the back key from closing the update dialog. */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;

    public BackKeyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
