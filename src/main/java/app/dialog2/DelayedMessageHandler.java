/*
 * Runs on the main looper and acts only on message 1, ignoring all others. It sets up the progress
 * bar and pull-to-refresh, then creates either the X5 frame or a system web view according to
 * AppConfig.x5Enabled. It wires the chosen view's controller, long-press and download listeners,
 * stores the view on the activity and adds it to the container.
 */
package app.dialog2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import app.R;
import app.browser.BrowserActivity;
import app.browser.RefreshHost;
import app.browser.web.ObservableWebView;
import app.browser.web.SystemWebViewWrapper;
import app.browser.x5.X5WebViewFrame;
import app.config.AppConfig;
import app.web.BrowserView;
import app.web.WebClientAdapter;
import app.web.WebViewController;

/** Message 1, sent just after onCreate, sets up the browser layer's web view. */
public final class DelayedMessageHandler extends Handler {
    public final BrowserActivity activity;

    public DelayedMessageHandler(BrowserActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        activity.initProgressBar();
        // RefreshHost registers itself with the layout, so the new object need not be kept.
        new RefreshHost(activity, activity.findViewById(R.id.refresh_layout));
        FrameLayout container = activity.findViewById(R.id.webview_container);
        // A native web view already on the activity gets its own BrowserView, built with null as
        // the second argument, whichever engine is chosen.
        if (activity.nativeWebView != null) {
            new BrowserView(activity, null, activity.nativeWebView, activity.progressBar);
        }
        if (AppConfig.x5Enabled) {
            X5WebViewFrame frame = new X5WebViewFrame(activity);
            ObservableWebView webView = frame.webView;
            new WebViewController(activity, webView, activity.progressBar, activity);
            webView.setOnLongClickListener(new ImageLongClickListener(activity, webView));
            webView.setDownloadListener((url, userAgent, disposition, mimeType, length) -> activity.handleDownload(activity, url));
            activity.x5WebView = webView;
            // currentWebView holds the frame rather than the web view, so the instanceof
            // X5WebViewFrame test in RefreshHost sees which engine is live.
            activity.currentWebView = frame;
            container.addView(frame);
        } else {
            SystemWebViewWrapper webView = new SystemWebViewWrapper(activity);
            new BrowserView(activity, activity, webView, activity.progressBar);
            webView.setWebViewClient(new WebClientAdapter(1, activity));
            webView.setOnLongClickListener(new ContextMenuLongClickListener(activity, webView));
            webView.setDownloadListener((url, userAgent, disposition, mimeType, length) -> activity.handleDownload(activity, url));
            activity.systemWebView = webView;
            activity.currentWebView = webView;
            container.addView(webView);
            // Only the system branch loads the home url here; the X5 branch loads nothing in this
            // method.
            activity.loadHomeUrl();
        }
    }
}
