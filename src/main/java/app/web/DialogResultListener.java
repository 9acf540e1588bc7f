/*
 * Settles a system page's JavaScript dialog when a button is pressed. The kind chooses confirm or
 * cancel; which button was pressed is not used.
 */
package app.web;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** A button of a system page's alert or confirm: kinds 1 and 3 confirm, 0 and 2 cancel. */
public final class DialogResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public DialogResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 1 || kind == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
