/*
 * Shared helpers for toasts, dialogs, permissions, the status bar and registration. The
 * registration flow starts at saveNotice. It shows the read-only key from getDeviceKey, a button
 * that copies it and a code field, and passes the code and key to DialogActionHandler on OK.
 * Cancel goes to DialogClickHandler kind 2.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.R;
import app.browser.BrowserActivity;
import app.browser.StringLookup;
import app.dialog.DialogClickHandler;
import checker.PermissionChecker;
import requester.PermissionRequester;

public final class ActionHelper {
    public static int textZoom = 100;
    public static SharedPreferences prefs;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    /** This device's identifier, the one a registration code is made for. */
    public static String getDeviceKey(Context context) {
        // Appending the package name to ANDROID_ID gives two apps on the same device different
        // keys.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] seed = (androidId + context.getPackageName()).getBytes(StandardCharsets.UTF_8);
        // nameUUIDFromBytes hashes the bytes into a name-based UUID, so the same input always
        // yields the same 36-character key.
        return UUID.nameUUIDFromBytes(seed).toString();
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Any result other than zero counts as not granted and ends the loop at once; an empty
            // array returns true.
            if (PermissionChecker.check(context, permission) != 0) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the camera before the upload choices, one of which takes a photo. */
    public static void prepareFileChooser(BrowserActivity activity) {
        String[] permissions = {StringLookup.lookup("")};
        if (!hasPermissions(activity, permissions)) {
            // Asks only when a permission is missing, and returns without waiting for the user's
            // answer.
            PermissionRequester.request(activity, permissions);
        }
    }

    /** The registration dialog: the device identifier to copy, a code field, OK checks the code. */
    public static void saveNotice(BrowserActivity activity, String label, String message) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText identifier = new EditText(activity);
        identifier.setText(getDeviceKey(activity));
        // A null key listener makes the field refuse typing while it still shows the key.
        identifier.setKeyListener(null);
        Button copy = new Button(activity);
        copy.setText(R.string.copy);
        copy.setOnClickListener(new CopyTextClickListener(activity, identifier));
        EditText code = new EditText(activity);
        code.setHint(R.string.registration_code_hint);
        layout.addView(identifier);
        layout.addView(copy);
        layout.addView(code);
        // A dialog that cannot be cancelled ignores back presses and outside touches, so the user
        // has to press OK or Cancel.
        new AlertDialog.Builder(activity).setTitle(label).setMessage(message).setView(layout).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogActionHandler(code, activity, identifier, StringLookup.lookup("")))
                .setNegativeButton(R.string.cancel, new DialogClickHandler(2, activity))
                .show();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // The status bar colour is drawn only when the window draws system bar backgrounds, so
        // this flag is set first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
