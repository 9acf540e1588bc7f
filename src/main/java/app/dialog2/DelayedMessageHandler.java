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
        BrowserActivity a = activity;
        a.initProgressBar();
        new RefreshHost(a, a.findViewById(R.id.refresh_layout));
        FrameLayout container = a.findViewById(R.id.webview_container);
        if (a.nativeWebView != null) {
            new BrowserView(a, null, a.nativeWebView, a.progressBar);
        }
        if (AppConfig.x5Enabled) {
            X5WebViewFrame frame = new X5WebViewFrame(a);
            ObservableWebView webView = frame.webView;
            new WebViewController(a, webView, a.progressBar, a);
            webView.setOnLongClickListener(new ImageLongClickListener(a, webView));
            webView.setDownloadListener((url, userAgent, disposition, mimeType, length) -> a.handleDownload(a, url));
            a.x5WebView = webView;
            a.currentWebView = frame;
            container.addView(frame);
        } else {
            SystemWebViewWrapper webView = new SystemWebViewWrapper(a);
            new BrowserView(a, a, webView, a.progressBar);
            webView.setWebViewClient(new WebClientAdapter(1, a));
            webView.setOnLongClickListener(new ContextMenuLongClickListener(a, webView));
            webView.setDownloadListener((url, userAgent, disposition, mimeType, length) -> a.handleDownload(a, url));
            a.systemWebView = webView;
            a.currentWebView = webView;
            container.addView(webView);
            a.loadHomeUrl();
        }
    }
}
