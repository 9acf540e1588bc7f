/*
 * Maps the X5 image menu's item positions to actions on the image url taken from the hit test's
 * extra. choose is static and takes a plain url, so either web view's menu can use the same
 * mapping.
 */
package app.dialog2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import app.R;
import app.browser.BrowserActivity;
import app.browser.ChoiceState;
import app.browser.DialogChoiceListener;

/** The X5 image menu: save, copy the link, open, cancel. */
public final class ImageMenuClickListener implements DialogInterface.OnClickListener {
    public final ImageLongClickListener listener;
    public final WebView.HitTestResult hitTestResult;

    public ImageMenuClickListener(ImageLongClickListener listener, WebView.HitTestResult hitTestResult) {
        this.listener = listener;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        choose(listener.activity, dialog, which, hitTestResult.getExtra());
    }

    /** The image menu of both web views; url is the image's. */
    public static void choose(Activity activity, DialogInterface dialog, int which, String url) {
        switch (which) {
            // Save hands over to DialogChoiceListener kind 4 with the url as payload and does not
            // dismiss the menu here.
            case 0 -> new DialogChoiceListener(4, new ChoiceState(activity, url)).onClick(dialog, which);
            case 1 -> {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The url serves as both the clip's label and its text.
                clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
                ActionHelper.showToast(activity, activity.getString(R.string.link_copied));
                dialog.dismiss();
            }
            case 2 -> {
                ((BrowserActivity) activity).loadUrl(url);
                dialog.dismiss();
            }
            // Position 3 (cancel) and any other position only close the menu.
            default -> dialog.dismiss();
        }
    }
}
