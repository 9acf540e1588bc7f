/*
 * Bridges the web view's chrome callbacks to the app's UI, reading and writing the shared state
 * held by WebViewController. Page dialogs (alert, confirm, geolocation prompt) become
 * AlertDialogBuilder dialogs, and the page's JsResult or permission callback is handed to listener
 * objects. onShowCustomView and onHideCustomView work as a pair: the first puts the page's
 * fullscreen view on the window's decor view and stores it with its callback in the controller,
 * and the second removes it and restores the page. Load progress drives the controller's progress
 * bar and web view visibility, and file-chooser callbacks are parked on BrowserActivity until it
 * has a result.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;

import app.R;
import app.browser.AlertDialogBuilder;
import app.browser.BrowserActivity;
import app.browser.PageCountdownTimer;
import app.browser.StringLookup;
import app.browser.WebGlobals;
import app.config.AppConfig;
import app.dialog2.MessageEvent;
import org.greenrobot.eventbus.EventBus;
import app.event.MessageRunnable;

public final class ChromeClient extends WebChromeClient {

    /**
     * Shared state owner; every callback reads or writes the controller's views and fields rather
     * than keeping its own.
     */
    public final WebViewController controller;

    public ChromeClient(WebViewController controller) {
        this.controller = controller;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void ignore(String first, String second) {
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebViewController controller = this.controller;
        if (controller.loadingView == null) {
            controller.loadingView = LayoutInflater.from(controller.context).inflate(R.layout.video_loading_progress, null);
        }
        View loadingView = controller.loadingView;
        emptyString();
        return loadingView;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        WebViewController controller = this.controller;
        emptyString();
        String prefix = StringLookup.lookup("");
        try {
            AlertDialogBuilder builder = new AlertDialogBuilder(controller.context);
            builder.title = controller.context.getString(R.string.findKey);
            // The message names the host of the page currently loaded in the web view, not the
            // origin argument.
            StringBuilder message = new StringBuilder(prefix).append(new URL(controller.webView.getUrl()).getHost());
            emptyString();
            ignore("", "");
            builder.message = message.append(StringLookup.lookup("")).toString();
            emptyString();
            ignore("", "");
            builder.positiveText = StringLookup.lookup("");
            ContextMenuClickListener positiveListener = new ContextMenuClickListener(callback, origin, 0);
            builder.positiveListener = positiveListener;
            emptyString();
            ignore("", "");
            builder.negativeText = StringLookup.lookup("");
            ButtonClickListener negativeListener = new ButtonClickListener(0);
            builder.negativeListener = negativeListener;
            builder.show();
        } catch (Exception e) {
            callback.invoke(origin, false, false);
        }
        // The superclass is called on both the dialog path and the denial path.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        emptyString();
    }

    @Override
    public final void onHideCustomView() {
        // When fullscreen is blocked, onShowCustomView never stores a custom view, so there is
        // nothing to undo here.
        if (!AppConfig.blockFullscreen) {
            WebViewController controller = this.controller;
            int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Guards against a hide with no matching show, or a second hide after the view was
            // already removed.
            if (controller.customView == null) {
                emptyString();
                return;
            }
            String orientationSetting = AppConfig.orientationSetting;
            emptyString();
            ignore("false", "false");
            // Portrait is the default; only the setting "false" selects landscape. For example,
            // "true" or any other value leaves portrait.
            if (orientationSetting.equals("false")) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            Activity activity = controller.context;
            activity.setRequestedOrientation(orientation);
            controller.customView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(controller.customView);
            controller.customView = null;
            // Tells the engine the fullscreen view is gone before the page is shown again.
            controller.customViewCallback.onCustomViewHidden();
            controller.webView.setVisibility(View.VISIBLE);
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).setFullScreen(AppConfig.fullScreen);
            }
        }
        emptyString();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        WebViewController controller = this.controller;
        try {
            Activity context = controller.context;
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.title = context.getString(R.string.findKey);
            builder.message = message;
            builder.positiveText = context.getString(R.string.ok);
            X5DialogResultListener positiveListener = new X5DialogResultListener(result, 1);
            builder.positiveListener = positiveListener;
            builder.negativeText = context.getString(R.string.cancel);
            X5DialogResultListener negativeListener = new X5DialogResultListener(result, 0);
            builder.negativeListener = negativeListener;
            builder.show();
        } catch (Exception e) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.controller.context);
        Context context = this.controller.context;
        builder.title = context.getString(R.string.inquire);
        builder.message = message;
        builder.positiveText = context.getString(R.string.ok);
        X5DialogResultListener positiveListener = new X5DialogResultListener(result, 3);
        builder.positiveListener = positiveListener;
        builder.negativeText = context.getString(R.string.cancel);
        X5DialogResultListener negativeListener = new X5DialogResultListener(result, 2);
        builder.negativeListener = negativeListener;
        builder.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // Handling of the request is deferred to the activity's UI thread through runOnUiThread.
        controller.context.runOnUiThread(new MessageRunnable(this, 2, request));
        emptyString();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        WebViewController controller = this.controller;
        // Once the stored progress has reached 95, any report of 40 or more animates the bar to
        // 100 over 100 ms. For example, stored 96 and new 70 runs animateProgress(96, 100, 100).
        if (controller.progress >= 95 && newProgress >= 40) {
            controller.animateProgress(controller.progress, 100, 100);
        }
        // The thresholds differ, so at 50 the bar is already hidden while a hidden web view stays
        // hidden until 60.
        if (newProgress >= 40 && controller.progressBar.getVisibility() == View.VISIBLE) {
            controller.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && controller.webView.getVisibility() != View.VISIBLE) {
            controller.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        emptyString();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebViewController controller = this.controller;
        BrowserActivity activity = controller.activity;
        if (activity != null) {
            // The activity is optional here; without one, titles are ignored.
            activity.searchOrLoad(title);
        }
        emptyString();
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        WebViewController controller;
        MessageEvent analyticsEvent = new MessageEvent(332341);
        EventBus.getDefault().post(analyticsEvent);
        String orientationSetting = AppConfig.orientationSetting;
        emptyString();
        ignore("true", "true");
        // Both globals are set on every show request, even when fullscreen is blocked.
        WebGlobals.sourceEnabled = "true".equals(orientationSetting);
        WebGlobals.backPending = true;
        Activity context = this.controller.context;
        if (context instanceof BrowserActivity && !AppConfig.blockFullscreen) {
            ((BrowserActivity) context).setFullScreen(true);
        }
        if (AppConfig.blockFullscreen) {
            // Refuses fullscreen by telling the engine the custom view is already hidden.
            callback.onCustomViewHidden();
        } else {
            controller = this.controller;
            // The page is hidden before the duplicate check, so it also stays hidden when a second
            // show request is refused below.
            controller.webView.setVisibility(View.GONE);
            // A custom view is already showing: the new request is dismissed and the method
            // returns without showing the popup.
            if (controller.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                emptyString();
                return;
            }
            // A view can have only one parent, so it is detached first; adding it to the decor
            // view while still attached would throw.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            controller.customView = view;
            ((ViewGroup) context.getWindow().getDecorView()).addView(controller.customView, layoutParams);
            // Stored so onHideCustomView can notify the engine when the fullscreen view is
            // removed.
            controller.customViewCallback = callback;
        }
        // Casts the context to BrowserActivity without the instanceof check used above, so this
        // branch requires that the context is one.
        if (AppConfig.showPopup) {
            PopupWindow popup = ((BrowserActivity) context).menuPopup;
            popup.showAsDropDown(((BrowserActivity) context).findViewById(R.id.toolbar));
            new PageCountdownTimer(popup).start();
        }
        super.onShowCustomView(view, callback);
        emptyString();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true commits the app to delivering the result later, so the callback is stored
        // on the activity for the upload flow to complete.
        BrowserActivity activity = (BrowserActivity) this.controller.context;
        activity.uriArrayCallback = filePathCallback;
        activity.showUploadOptions();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uriValueCallback, String title, String location) {
        BrowserActivity activity = (BrowserActivity) this.controller.context;
        activity.uriCallback = uriValueCallback;
        activity.showUploadOptions();
        emptyString();
    }
}
