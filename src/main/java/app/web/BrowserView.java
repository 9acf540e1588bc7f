/*
 * Sets up a system WebView for the app. The constructor turns on scripts, DOM storage, file access
 * and the wide view port, applies AppConfig's cache and user agent choices, and installs JsBridge,
 * WebClientAdapter mode 0 and ChromeClientAdapter, all pointing back at this object. Those helpers
 * share its progress, progressBar and custom-view fields. animateProgress drives the bar through
 * ProgressUpdateListener and ProgressAnimatorListener, both with kind 0.
 */
package app.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.browser.BrowserActivity;
import app.browser.StringLookup;
import app.config.AppConfig;

/** Configures a system web view: the counterpart of WebViewController. */
public final class BrowserView {
    public final Activity activity;
    /** The browser whose URL field follows this view, or null. */
    public final BrowserActivity browserActivity;
    public final Context context;
    public final View contentView;
    public final ProgressBar progressBar;
    /**
     * The last value written by ProgressUpdateListener, from 0 to 100. The bar hides at the end of
     * an animation only once this has reached 100.
     */
    public int progress = 0;
    public View splashView;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ValueAnimator progressAnimator;

    public BrowserView(Activity activity, BrowserActivity browserActivity, WebView webView, ProgressBar progressBar) {
        this.activity = activity;
        this.browserActivity = browserActivity;
        this.context = webView.getContext();
        this.contentView = webView;
        this.progressBar = progressBar;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Compatibility mode lets some insecure content load inside secure pages instead of
        // blocking all of it.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        // The user agent is replaced only when AppConfig.userAgent is non-empty.
        if (!"".equals(AppConfig.userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
        webView.addJavascriptInterface(new JsBridge(this), StringLookup.lookup(""));
        webView.setWebViewClient(new WebClientAdapter(0, this));
        webView.setWebChromeClient(new ChromeClientAdapter(this));
    }

    public void animateProgress(int from, int to, int duration) {
        // A running animation is stopped first and loses its update listeners, so it cannot keep
        // writing stale values into progress.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        progressAnimator.setDuration(duration);
        // Decelerate moves the bar quickly at first and slowly near the target, for example from 0
        // to 95 over 400 ms.
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
