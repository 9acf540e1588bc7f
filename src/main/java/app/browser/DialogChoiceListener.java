/*
 * A dialog click listener whose which field, fixed at construction, chooses the action. This field
 * is separate from the item index that the dialog passes to onClick. Depending on it, the listener
 * starts an activity for a looked-up intent action, requests storage permissions, starts a file
 * pick or camera capture, finishes the activity, or shows the download bar for a URL held in a
 * ChoiceState. target must have the type that the chosen branch casts it to.
 */
package app.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import app.dialog2.ActionHelper;
import requester.PermissionRequester;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick; the clicked item index comes in through the parameter of the
     * same name.
     */
    public final int which;
    public final Object target;

    public DialogChoiceListener(int which, Object target) {
        this.which = which;
        this.target = target;
        blank();
    }

    public static void noop(String first, String second) {}

    public static String blank() {
        return "";
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.which) {
            case 0: {
                dialog.dismiss();
                blank();
                ((BrowserActivity) this.target).startActivity(new Intent(StringLookup.lookup("")));
                blank();
                break;
            }
            case 1: {
                dialog.dismiss();
                // The activity's storagePermissions array is handed as-is to the permission
                // request.
                String[] permissions = BrowserActivity.storagePermissions;
                PermissionRequester.request((BrowserActivity) this.target, permissions);
                blank();
                break;
            }
            // Only in this branch does the clicked index matter. Index 0 starts a camera capture,
            // indices 1 and 2 open a chooser, and any other index does nothing.
            case 2: {
                BrowserActivity activity = ((BrowserActivity) this.target);
                if (which != 0) {
                    blank();
                    String chooserTitle = StringLookup.lookup("");
                    // Index 1 adds a category as well as an action and type. Both chooser paths
                    // start for a result under request code 10000.
                    if (which == 1) {
                        blank();
                        noop("", "");
                        Intent intent = new Intent(StringLookup.lookup(""));
                        blank();
                        intent.addCategory(StringLookup.lookup(""));
                        blank();
                        noop("", "");
                        intent.setType(StringLookup.lookup(""));
                        activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), 10000);
                    } else if (which == 2) {
                        blank();
                        Intent intent = new Intent(StringLookup.lookup(""));
                        blank();
                        noop("", "");
                        intent.setType("");
                        activity.startActivityForResult(Intent.createChooser(
                                intent, chooserTitle), 10000);
                    }
                } else {
                    blank();
                    String intentAction = StringLookup.lookup("");
                    File filesDir = activity.getFilesDir();
                    // The current time in milliseconds prefixes the file name, so captures taken
                    // in different milliseconds get different names inside filesDir.
                    long now = System.currentTimeMillis();
                    blank();
                    noop("", "");
                    String fileName = now + StringLookup.lookup("");
                    File file = new File(filesDir, fileName);
                    // For a new name, the parent directory is created; if a file with that name
                    // already exists, it is deleted first.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    } else if (file.exists()) {
                        file.delete();
                    }
                    try {
                        Intent intent = new Intent(intentAction);
                        String packageName = activity.getPackageName();
                        blank();
                        noop("", "");
                        // The content URI is kept on the activity as pendingCameraUri, then passed
                        // as an extra. The capture starts under request code 11.
                        Uri uri = activity.pendingCameraUri = FileProvider.getUriForFile(activity,
                                packageName + StringLookup.lookup(""), file);
                        blank();
                        noop("", "");
                        intent.putExtra(StringLookup.lookup(""), uri);
                        activity.startActivityForResult(intent, 11);
                    } catch (Exception e) {
                        ActionHelper.showToast(activity, e.getMessage());
                        activity.cancelFileCallbacks();
                    }
                }
                blank();
                break;
            }
            case 3: {
                ((BrowserActivity) this.target).finish();
                blank();
                break;
            }
            // Any which value above 3 expects a ChoiceState whose payload is a URL string. The
            // bottom bar is shown, and the primary button is bound to download that URL and
            // clicked at once. The tertiary button is wired to toolbar action 2, which cancels the
            // download and hides the bar. The secondary button is wired to action 3, which cancels
            // only.
            default: {
                ChoiceState state = ((ChoiceState) this.target);
                String url = ((String) state.payload);
                BrowserActivity browser = (BrowserActivity) state.activity;
                browser.bottomBar.setVisibility(View.VISIBLE);
                browser.primaryButton.setOnClickListener(new DownloadClickListener(browser, url));
                browser.primaryButton.performClick();
                browser.tertiaryButton.setOnClickListener(new ToolbarClickListener(browser, 2));
                browser.secondaryButton.setOnClickListener(new ToolbarClickListener(browser, 3));
                dialog.dismiss();
                blank();
            }
        }
    }
}
