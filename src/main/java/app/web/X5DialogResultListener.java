/*
 * Settles an X5 page's JavaScript dialog when a button is pressed. The kind alone decides confirm
 * or cancel; which button was pressed is not used.
 */
package app.web;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/** A button of an X5 page's alert or confirm: kinds 1 and 3 confirm, 0 and 2 cancel. */
public final class X5DialogResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public X5DialogResultListener(JsResult result, int kind) {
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
