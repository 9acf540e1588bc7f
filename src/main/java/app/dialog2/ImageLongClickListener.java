/*
 * Offers the same image menu for long presses in the Tencent X5 ObservableWebView, with
 * ImageMenuClickListener acting on the choice. The flow matches ContextMenuLongClickListener: a
 * storage check, then a hit-type filter, then the configuration flag, then a single-choice dialog.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.R;
import app.browser.BrowserActivity;
import app.browser.web.ObservableWebView;
import app.config.AppConfig;

public final class ImageLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final ObservableWebView webView;

    public ImageLongClickListener(Activity activity, ObservableWebView webView) {
        this.activity = activity;
        this.webView = webView;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void ignoreParams(final String ignored1, final String ignored2) {
    }

    @Override
    public final boolean onLongClick(View view) {
        if(!((BrowserActivity) activity).checkStoragePermission()) {
            // A failed permission check returns false, leaving the press to default handling.
            return false;
        }

        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        // Only hit types 5 and 8 continue. Every other hit type returns false, so the press is not
        // consumed.
        if(hitTestResult.getType() != 5 &&
                hitTestResult.getType() != 8) {
            return false;
        }

        // 若当前环境尚不满足继续展示的条件，则本轮交互直接结束。
        if(!AppConfig.imageMenuEnabled) {
            // Returning true consumes the press even though no menu appears.
            return true;
        }

        ActivityUtils.applyFlags(activity);
        // 菜单选项。
        String[] options = new String[]{
                activity.getString(R.string.save_image),
                activity.getString(R.string.copy_image_link),
                activity.getString(R.string.open_image),
                activity.getString(R.string.action_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Row 0 starts checked, and each tap reaches ImageMenuClickListener with this handler and
        // the X5 hit result.
        builder.setSingleChoiceItems(options, 0, new ImageMenuClickListener(this, hitTestResult));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(R.string.image_menu_title));
        dialog.show();
        return true;
    }
}
