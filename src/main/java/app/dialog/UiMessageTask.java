/*
 * Carries a message into a runnable so it can be posted to the main thread, where
 * ActionHelper.showMessage shows it with an OK button; run ignores kind.
 */
package app.dialog;

import android.app.Activity;

import app.dialog2.ActionHelper;

/** Shows a message on the main thread. */
public final class UiMessageTask implements Runnable {
    public final Activity activity;
    public final String message;
    public final int kind;

    public UiMessageTask(Activity activity, String message, int kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        ActionHelper.showMessage(activity, message);
    }
}
