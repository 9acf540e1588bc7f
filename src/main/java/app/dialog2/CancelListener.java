package app.dialog2;

import android.app.Dialog;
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
            ((Dialog) dialog).getOwnerActivity().finish();
        }
    }
}
