/*
 * Connects a WebView's chrome callbacks to one BrowserView and its activity. It supplies a loading
 * view that is inflated once, shows JavaScript alerts and confirms as AlertDialogBuilder dialogs
 * whose buttons answer through DialogResultListener, and passes permission requests to the UI
 * thread through MessageRunnable. Fullscreen video works as a pair. onShowCustomView adds the
 * page's view to the window's decor view and stores it with its callback in BrowserView.customView
 * and customViewCallback. onHideCustomView later removes the view and restores orientation,
 * content visibility and fullscreen state. Progress and title updates adjust the host's progress
 * bar and content view and pass titles to BrowserActivity.searchOrLoad.
 */
package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.R;
import app.browser.BrowserActivity;
import app.browser.WebGlobals;
import app.browser.AlertDialogBuilder;
import app.config.AppConfig;
import app.browser.PageCountdownTimer;
import app.dialog2.MessageEvent;
import org.greenrobot.eventbus.EventBus;
import app.event.MessageRunnable;

 /**
  * Every callback works through the single BrowserView passed to the constructor, reading and
  * changing its fields directly.
  */
 public final class ChromeClientAdapter extends WebChromeClient {
    public final BrowserView host;
    public ChromeClientAdapter(BrowserView browserView) {
        this.host = browserView;
        emptyString();
    }
     public static String emptyString() { return ""; }

     public static void noOp(String first, String second) {}

    @Override
     public final View getVideoLoadingProgressView() {

        BrowserView browserView = this.host;
        // The loading view is inflated once from R.layout.loading_page with no parent and cached
        // on the BrowserView, so later calls return the same instance.
        if(browserView.splashView == null) {
            Activity activity = browserView.activity;
            browserView.splashView = LayoutInflater.from(activity).inflate(R.layout.loading_page, null);
        }
         View progressView = browserView.splashView;
        emptyString();
        return progressView;
    }

    @Override
     public final void onHideCustomView() {

        // When fullscreen is blocked, onShowCustomView adds no view, so there is nothing to take
        // down here.
        if(!AppConfig.blockFullscreen) {
            BrowserView browserView = this.host;
            // customView is null when no fullscreen view is showing, so a repeated hide call does
            // nothing.
            if(browserView.customView != null) {
                // Any orientationSetting other than the exact string "false" restores portrait,
                // and "false" restores landscape; for example "true" gives
                // SCREEN_ORIENTATION_PORTRAIT.
                int orientation = !AppConfig.orientationSetting.equals("false") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                Activity activity = browserView.activity;
                activity.setRequestedOrientation(orientation);
                // The view is removed from the decor view where onShowCustomView added it, and the
                // reference is cleared so the next show is not refused as a duplicate.
                browserView.customView.setVisibility(View.GONE);
                ((ViewGroup)activity.getWindow().getDecorView()).removeView(browserView.customView);
                browserView.customView = null;
                // Tells the WebView the custom view is gone, using the callback stored when the
                // view was shown.
                browserView.customViewCallback.onCustomViewHidden();
                // Shows the page content again; onShowCustomView hid it.
                browserView.contentView.setVisibility(View.VISIBLE);
                // Fullscreen goes back to the configured AppConfig.fullScreen instead of staying
                // on, and only when the host activity is a BrowserActivity.
                if (activity instanceof BrowserActivity) {
                    ((BrowserActivity) activity).setFullScreen(AppConfig.fullScreen);
                }
            }
        }
        emptyString();
    }

    @Override
     public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        BrowserView bv = this.host;
        // If building or showing the dialog throws, the JsResult is cancelled, so the page's alert
        // call does not stay waiting for an answer.
        try {
            Activity context = bv.activity;

            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);
            alertDialogBuilder.title = context.getString(R.string.app_name);
            alertDialogBuilder.message = message;
            // The OK button answers with listener code 1 and Cancel with code 0;
            // DialogResultListener decides what each code does to the JsResult.
            alertDialogBuilder.positiveListener = new DialogResultListener(result, 1);
            alertDialogBuilder.positiveText = context.getString(R.string.ok);
            alertDialogBuilder.negativeListener = new DialogResultListener(result, 0);
            alertDialogBuilder.negativeText = context.getString(R.string.cancel);
            alertDialogBuilder.show();
        } catch (Exception ignored) {
            result.cancel();
        }
        // Returning true tells the WebView that this code handles the alert, so it shows no dialog
        // of its own and waits for the JsResult.
        return true;
    }

    @Override
     public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
         BrowserView view = this.host;
         // Builds the same dialog as onJsAlert, but with the R.string.confirmation title and
         // listener codes 3 for OK and 2 for Cancel.
         AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(view.activity);
         Context baseContext = view.activity;
         alertDialogBuilder.title = baseContext.getString(R.string.confirmation);
         alertDialogBuilder.message = message;
         alertDialogBuilder.positiveListener = new DialogResultListener(result, 3);
         alertDialogBuilder.positiveText = baseContext.getString(R.string.ok);
         alertDialogBuilder.negativeListener = new DialogResultListener(result, 2);
         alertDialogBuilder.negativeText = baseContext.getString(R.string.cancel);
         alertDialogBuilder.show();
         return true;
    }


    @Override
     public final void onPermissionRequest(PermissionRequest permissionRequest) {
        // The request is not granted or denied here; MessageRunnable code 1 handles it on the
        // activity's UI thread.
        this.host.activity.runOnUiThread(new MessageRunnable(this, 1, permissionRequest));
        emptyString();
    }

    @Override
     public final void onProgressChanged(WebView webView, int newProgress) {
        BrowserView browserView = this.host;
        // WebClientAdapter starts animating the host's progress toward 95. Once that value has
        // reached 95 and the page reports at least 40, animateProgress takes the bar on to 100.
        if(browserView.progress >= 95 && newProgress >= 40) {
            browserView.animateProgress(browserView.progress, 100, 100);
        }
        // The bar hides at 40 and the content appears at 60, so at 50 the bar is gone while
        // content that was hidden stays hidden.
        if(newProgress >= 40 && browserView.progressBar.getVisibility() == View.VISIBLE) {
            browserView.progressBar.setVisibility(View.GONE);
        }
        if(newProgress >= 60 && browserView.contentView.getVisibility() != View.VISIBLE) {
            browserView.contentView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        emptyString();
    }

    @Override
     public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        BrowserView bv = this.host;
        // The title is passed to searchOrLoad only when the host has a BrowserActivity; if it has
        // none, nothing is passed.
        BrowserActivity browserActivity = bv.browserActivity;
        if (browserActivity != null) {
            browserActivity.searchOrLoad(title);
        }
        emptyString();
    }

    @Override
     public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The event with code 332341 is posted on the default EventBus on every show, before the
        // fullscreen checks and whether or not fullscreen is blocked.
        MessageEvent event = new MessageEvent(332341);
        EventBus.getDefault().post(event);
        emptyString();
        // sourceEnabled becomes true only when orientationSetting is exactly "true". backPending
        // is set on every show.
        WebGlobals.sourceEnabled = "true".equals(AppConfig.orientationSetting);
        WebGlobals.backPending = true;
        BrowserView browserView = this.host;
        Activity activity = browserView.activity;
        if (activity instanceof BrowserActivity && !AppConfig.blockFullscreen) {
            ((BrowserActivity) activity).setFullScreen(true);
        }
        // With fullscreen blocked, the view is refused at once by reporting it hidden, and nothing
        // is added to the window.
        if(AppConfig.blockFullscreen) {
            callback.onCustomViewHidden();
        }
        else {
            // Page content is hidden as soon as the show is accepted, even when a custom view is
            // already present.
            browserView.contentView.setVisibility(View.GONE);
            // If a custom view is already showing, the new one is refused through its callback and
            // the old one is kept. The early return also skips the popup below.
            if(browserView.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                emptyString();
                return;
            }
            // A view can have only one parent, so it is removed from its current parent before it
            // is added to the decor view.
            if(view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view and its callback are stored so that onHideCustomView can remove the view
            // and notify the WebView later.
            browserView.customView = view;
            ((ViewGroup)activity.getWindow().getDecorView()).addView(browserView.customView, params);
            browserView.customViewCallback = callback;
        }
        // This block also runs when fullscreen is blocked. The menu popup opens below
        // R.id.buttonMore and is handed to a PageCountdownTimer, which starts at once.
        if(AppConfig.showPopup) {
            BrowserActivity browserActivity = (BrowserActivity) activity;
            PopupWindow menuPopup = browserActivity.menuPopup;
            menuPopup.showAsDropDown(browserActivity.findViewById(R.id.buttonMore));
            PageCountdownTimer countDownTimer = new PageCountdownTimer(menuPopup);
            countDownTimer.start();
        }
        super.onShowCustomView(view, callback);
        emptyString();
    }

    @Override
     public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The WebView's callback is kept on the activity as legacyUploadCallback. Returning true
        // means the WebView waits for that callback to be called later.
        BrowserActivity browserActivity = (BrowserActivity) this.host.activity;
        browserActivity.legacyUploadCallback = valueCallback;
        browserActivity.showUploadOptions();
        return true;
    }
 }
