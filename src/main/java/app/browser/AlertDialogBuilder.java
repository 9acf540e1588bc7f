/*
 * Collects a dialog's title, message and two buttons in public fields, then show builds a platform
 * AlertDialog from them in one call.
 */
package app.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A dialog with a title, a message and two buttons. */
public final class AlertDialogBuilder {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Fields left null reach the platform builder as null. Set them all before calling, because
     * later changes to the fields do not reach a dialog already shown.
     */
    public void show() {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).show();
    }
}
