/*
 * Shows an image action menu when an image is long-pressed in a system WebView. The
 * BrowserActivity storage check must pass first, and the WebView hit test must report an image or
 * an image inside a link. The chosen option and the hit result are handed to
 * ContextMenuClickListener.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import app.R;
import app.browser.BrowserActivity;
import app.browser.web.SystemWebViewWrapper;
import app.config.AppConfig;
import app.web.ContextMenuClickListener;

public final class ContextMenuLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final SystemWebViewWrapper webView;

    public ContextMenuLongClickListener(Activity activity, SystemWebViewWrapper webView) {
        this.activity = activity;
        this.webView = webView;
        emptyString();
    }

    public static void ignoreParams(final String ignored1, final String ignored2) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final boolean onLongClick(View view) {
        if(!((BrowserActivity) activity).checkStoragePermission()) {
            // Returning false leaves the long press unconsumed, so the view's default long-press
            // handling can still run.
            return false;
        }

        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        // Only image and image-anchor hits go on. Links, text and empty areas return false.
        if(hitTestResult.getType() != WebView.HitTestResult.IMAGE_TYPE && hitTestResult.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }

        // 若当前环境尚不满足继续展示的条件，则本轮交互直接结束。
        if(!AppConfig.imageMenuEnabled) {
            // Returning true still consumes the press, so no default handling follows even though
            // no menu is shown.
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
        // Row 0 starts checked. Each tap goes to ContextMenuClickListener together with this
        // handler and the same hit result.
        builder.setSingleChoiceItems(options, 0, new ContextMenuClickListener(this, 3, hitTestResult));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setTitle(activity.getString(R.string.image_menu_title));
        alertDialog.show();
        return true;
    }
}
