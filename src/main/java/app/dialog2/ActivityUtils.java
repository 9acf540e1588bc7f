/*
 * Thin entry points onto ActionHelper for the registration dialog and the device key, plus one
 * window setting.
 */
package app.dialog2;

import android.app.Activity;
import android.view.WindowManager;

import app.browser.BrowserActivity;

public final class ActivityUtils {
    /** Shows the registration dialog. */
    public static void handle(BrowserActivity activity, String label, String message) {
        ActionHelper.saveNotice(activity, label, message);
    }

    public static String getIdentifier(Activity activity) {
        return ActionHelper.getDeviceKey(activity);
    }

    /** Keeps the soft keyboard hidden while a menu shows. */
    public static void applyFlags(Activity activity) {
        // Keeping the keyboard always hidden stops it from popping up when the window gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
