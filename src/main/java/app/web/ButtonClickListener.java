/*
 * The kind alone decides what a dialog button does; which button was pressed is ignored.
 * System.exit ends the whole process, not just one screen.
 */
package app.web;

import android.content.DialogInterface;

/**
 * Dialog buttons: kinds 2 (expired code), 4 (wrong code) and 5 (registration declined) leave the app,
 * the others (0 deny location, 3 registered, 6 close, 7 stay) close their dialog.
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public ButtonClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 2, 4, 5 -> System.exit(0);
            // Any kind not matched above, not only those listed, just dismisses.
            default -> dialog.dismiss();
        }
    }
}
