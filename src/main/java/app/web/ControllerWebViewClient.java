/*
 * Keeps the browser screen in step with an X5 page. When a page starts or finishes loading, the
 * address, title and nav buttons are updated through the activity, and a finished page gets its
 * scripts injected. Each link is first offered to a WebClientAdapter in mode 1 before the progress
 * bar restarts. Every BrowserActivity step is skipped when controller.activity is null.
 */
package app.web;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.BrowserActivity;
import app.browser.StringLookup;
import app.config.AppConfig;

/** The X5 web view's client: the counterpart of WebClientAdapter mode 0, with mode 1's scripts and link route. */
public final class ControllerWebViewClient extends WebViewClient {
    public final int mode;
    public final WebViewController controller;

    public ControllerWebViewClient(int mode, WebViewController controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        BrowserActivity activity = controller.activity;
        if (activity != null) {
            activity.searchOrLoad(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        controller.progressBar.setVisibility(View.GONE);
        controller.webView.setVisibility(View.VISIBLE);
        BrowserActivity activity = controller.activity;
        if (activity != null) {
            activity.updateNavButtons();
            activity.searchOrLoad(view.getTitle());
            if (!"".equals(AppConfig.customScript)) {
                // Scripts run in activity.x5WebView rather than in the view passed in.
                activity.x5WebView.evaluateJavascript(AppConfig.customScript, null);
            }
            // The base script runs unless skipBaseScript is set. The script built next always
            // runs, with the fullscreen part inserted only when blockFullscreen is true.
            if (!AppConfig.skipBaseScript) {
                activity.x5WebView.evaluateJavascript(StringLookup.lookup(""), null);
            }
            activity.x5WebView.evaluateJavascript(StringLookup.lookup("") + (AppConfig.blockFullscreen ? StringLookup.lookup("") : "") + StringLookup.lookup(""), null);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BrowserActivity activity = controller.activity;
        // A new WebClientAdapter in mode 1 is built for every link and is given a null view.
        if (activity != null && new WebClientAdapter(1, activity).shouldOverrideUrlLoading(null, url)) {
            return true; // mode 1 handed the link on; the urls it keeps load here
        }
        controller.progress = 0;
        controller.progressBar.setProgress(0);
        controller.progressBar.setVisibility(View.VISIBLE);
        // The bar restarts at 0 and eases to 95 over 400 ms; it stays visible until progress
        // reaches 100 when an animation ends.
        controller.animateProgress(0, 95, 400);
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses any page with a certificate error; there is no prompt to proceed.
        handler.cancel();
    }
}
