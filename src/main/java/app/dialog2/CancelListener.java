/*
 * Dismisses the dialog first. Then, when cancelable is false, it walks the dialog's context down
 * to its activity and finishes it.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/** The start alert's close button: closes the alert when it may be cancelled, else leaves the app. */
public final class CancelListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public CancelListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!cancelable) {
            // The dialog was built with the activity but has no owner set: find the activity in its context.
            Context context = ((Dialog) dialog).getContext();
            // A dialog's context may be a wrapper around the activity. Unwrapping base contexts
            // stops at the first Activity or at a context that is not a wrapper.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            ((Activity) context).finish();
        }
    }
}
