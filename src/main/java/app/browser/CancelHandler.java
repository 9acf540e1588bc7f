/*
 * A dialog cancel listener that tells the browser activity to cancel its pending file callbacks
 * whenever the dialog is cancelled.
 */
package app.browser;

import android.content.DialogInterface;

public final class CancelHandler implements DialogInterface.OnCancelListener {
    public final BrowserActivity activity;

    public CancelHandler(BrowserActivity activity) {
        this.activity = activity;
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void noop(String first, String second) {}

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.cancelFileCallbacks();
        blank();
    }
}
