/*
 * Configures one web view and holds the state its ChromeClient and web view client share. The
 * constructor builds both clients around this instance, registers a JavaScript bridge, loads the
 * saved text zoom, applies the web settings and styles the progress bar. The clients are installed
 * only at the end, after all settings have been applied. animateProgress is the single entry point
 * for animating the progress bar, with at most one animator running at a time.
 */
package app.web;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;

import app.browser.BrowserActivity;
import app.browser.StringLookup;
import app.browser.WebGlobals;
import app.browser.web.ObservableWebView;
import app.config.AppConfig;
import app.dialog2.ActionHelper;

public final class WebViewController {

    public final BrowserActivity activity;
    public final Activity context;
    /**
     * Compared with 95 in ChromeClient.onProgressChanged; the shown code never writes it.
     */
    public int progress = 0;
    public final ProgressBar progressBar;
    /**
     * Both are non-null only while a fullscreen custom view is shown; ChromeClient sets them on
     * show and clears the view on hide.
     */
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public View customView;
    /**
     * Lazily inflated and cached by ChromeClient.getVideoLoadingProgressView.
     */
    public View loadingView;
    public final WebSettings settings;
    public ValueAnimator progressAnimator;
    public final ObservableWebView webView;

    public static String emptyString() {
        return "";
    }

    public static void ignore(String first, String second) {
    }

    /**
     * Requires WebGlobals.appContext to be set before construction; otherwise the constructor
     * throws IllegalStateException before any web setting below the image flag is applied.
     */
    public WebViewController(BrowserActivity activity, ObservableWebView webView, ProgressBar progressBar, Activity context) {
        ControllerWebViewClient controllerWebViewClient = new ControllerWebViewClient(0, this);
        ChromeClient chromeClient = new ChromeClient(this);
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;
        WebSettings settings = webView.getSettings();
        this.settings = settings;
        X5JsBridge jsBridge = new X5JsBridge(this);
        emptyString();
        webView.addJavascriptInterface(jsBridge, StringLookup.lookup(""));
        settings.setBlockNetworkImage(false);
        Context appContext = WebGlobals.appContext;
        if (appContext == null) {
            throw new IllegalStateException();
        }
        int zoom = ActionHelper.textZoom;
        SharedPreferences prefs = ActionHelper.prefs;
        emptyString();
        // Opens the preferences on first use and keeps them in ActionHelper so later calls reuse
        // the same instance.
        if (prefs == null) {
            ActionHelper.prefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        prefs = ActionHelper.prefs;
        emptyString();
        ignore("", "");
        // The current ActionHelper.textZoom is the fallback when nothing is stored.
        int stored = prefs.getInt("", zoom);
        ActionHelper.textZoom = stored;
        // A stored zoom below 50 is reset to the default and saved back
        if (stored < 50) {
            ActionHelper.textZoom = 100;
            Context appContext2 = WebGlobals.appContext;
            if (appContext2 == null) {
                throw new IllegalStateException();
            }
            int savedZoom = ActionHelper.textZoom;
            if (ActionHelper.prefs == null) {
                ActionHelper.prefs = appContext2.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            // commit() writes synchronously, so the corrected value is stored before the zoom is
            // applied.
            ActionHelper.prefs.edit().putInt("", savedZoom).commit();
        }
        settings.setTextZoom(ActionHelper.textZoom);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMixedContentMode(2);
        String userAgent = AppConfig.userAgent;
        emptyString();
        // The user agent is replaced only when a non-empty one is configured; otherwise the
        // engine's default remains.
        if (!"".equals(userAgent)) {
            webSettings.setUserAgentString(AppConfig.userAgent);
        }
        // The values -1 and 2 are the WebSettings LOAD_DEFAULT and LOAD_NO_CACHE modes, so turning
        // caching off also makes loads bypass the HTTP cache.
        if (AppConfig.cacheEnabled) {
            webSettings.setCacheMode(-1);
        } else {
            webSettings.setCacheMode(2);
        }
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setAppCacheEnabled(AppConfig.cacheEnabled);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        Context deviceStorageContext = webView.getContext().getApplicationContext();
        emptyString();
        ignore("", "");
        // The app cache uses the application context's directory while the database path below
        // uses the web view's own context.
        File appCachePath = deviceStorageContext.getDir(StringLookup.lookup(""), Context.MODE_MULTI_PROCESS);
        webSettings.setAppCachePath(appCachePath.getPath());
        Context databaseContext = webView.getContext();
        emptyString();
        ignore("", "");
        File databasePath = databaseContext.getDir(StringLookup.lookup(""), Context.MODE_MULTI_PROCESS);
        webSettings.setDatabasePath(databasePath.getPath());
        webSettings.setMixedContentMode(2);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // These extension options are applied only when the extension is available; without it the
        // web view runs with the settings above.
        if (webView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            emptyString();
            bundle.putBoolean(StringLookup.lookup(""), true);
            emptyString();
            bundle.putBoolean(StringLookup.lookup(""), false);
            emptyString();
            bundle.putInt(StringLookup.lookup(""), 1);
            IX5WebViewExtension extension = webView.getX5WebViewExtension();
            emptyString();
            extension.invokeMiscMethod(StringLookup.lookup(""), bundle);
        }
        IX5WebViewExtension extension2 = webView.getX5WebViewExtension();
        if (extension2 != null) {
            // Keeps the scroll bars visible instead of fading them out.
            extension2.setScrollBarFadingEnabled(false);
        }
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        // A 0–100 range matches the progress values ChromeClient.onProgressChanged receives.
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // Clients are attached last, so no callback can arrive before the settings above are in
        // place.
        webView.setWebViewClient(controllerWebViewClient);
        webView.setWebChromeClient(chromeClient);
        emptyString();
    }

    /**
     * Animates from one value to another over duration milliseconds with a decelerating curve.
     * ChromeClient calls it, for example, as (96, 100, 100).
     */
    public final void animateProgress(int from, int to, int duration) {
        ValueAnimator animator = progressAnimator;
        // A running animator has its update listeners removed before cancel so it stops writing
        // progress, and only one animator drives the bar.
        if (animator != null && animator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        ProgressUpdateListener listener = new ProgressUpdateListener(1, this);
        progressAnimator.addUpdateListener(listener);
        ProgressAnimatorListener animatorListener = new ProgressAnimatorListener(1, this);
        progressAnimator.addListener(animatorListener);
        progressAnimator.setDuration(duration);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        progressAnimator.setInterpolator(interpolator);
        progressAnimator.start();
        emptyString();
    }
}
