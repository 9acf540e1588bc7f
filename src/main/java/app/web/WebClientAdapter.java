/*
 * A single WebViewClient that serves two roles, chosen by mode. Mode 0 drives a BrowserView and
 * every other mode drives a BrowserActivity, and each callback that needs target casts it to the
 * matching type. In mode 0, page start and finish pass URLs and titles to searchOrLoad.
 * Navigations either load in the WebView behind an animated progress bar or go to another app
 * through an Intent. In other modes, a finished page schedules a delayed message, refreshes the
 * navigation buttons and injects scripts. Link clicks are kept, sent to another app or opened as
 * intent URIs, based on isAppScheme and AppConfig.inAppUrlPatterns.
 */
package app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.BrowserActivity;
import app.browser.StringLookup;
import app.config.AppConfig;

public final class WebClientAdapter extends WebViewClient {

    /**
     * Holds a BrowserView in mode 0 and a BrowserActivity in any other mode. A mismatched pair
     * throws ClassCastException in the first callback that casts it.
     */
    public final Object target;
    public final int mode;

    public WebClientAdapter(int id, Object obj) {
        mode = id;
        target = obj;
        emptyString();
    }
    public static String emptyString() { return ""; }
    public static void noOp(String first, String second) {}

    @Override
    public final void onPageFinished(WebView view, String url) {

        switch (mode) {
            case 0 -> {
                BrowserView bv = (BrowserView) target;
                // A finished load hides the bar and shows the content whatever progress
                // onProgressChanged last saw, which covers pages that never reported 40 or 60.
                bv.progressBar.setVisibility(View.GONE);
                bv.contentView.setVisibility(View.VISIBLE);
                BrowserActivity browserActivity = bv.browserActivity;
                if (browserActivity != null) {
                    // Passes the finished page's title to searchOrLoad, the same method that
                    // onReceivedTitle feeds.
                    browserActivity.searchOrLoad(view.getTitle());
                }
                super.onPageFinished(view, url);
                emptyString();
            }
            default -> {
                super.onPageFinished(view, url);
                BrowserActivity browserActivity = (BrowserActivity) target;
                long delayMs = 5000;
                // Message 0 goes to delayedHandler 5000 ms after each finished page. Nothing
                // removes earlier messages, so several quick loads queue several messages.
                browserActivity.delayedHandler.sendEmptyMessageDelayed(0, delayMs);
                // updateNavButtons runs only on API 16 (JELLY_BEAN) and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    browserActivity.updateNavButtons();
                }
                // An empty customScript injects nothing. Otherwise it runs before the base script
                // and the combined script below.
                if (!"".equals(AppConfig.customScript)) {
                    browserActivity.systemWebView.evaluateJavascript(AppConfig.customScript, null);
                }
                // The base script is skipped when skipBaseScript is set. No result is read from
                // evaluateJavascript, because every callback passed is null.
                if (!AppConfig.skipBaseScript) {
                    noOp("", "");
                    browserActivity.systemWebView.evaluateJavascript(StringLookup.lookup(""), null);
                }
                String webjs = emptyString();
                // Three lookups are joined into one script. The middle part is added only when
                // blockFullscreen is set, and is left out otherwise.
                browserActivity.systemWebView.evaluateJavascript(StringLookup.lookup(webjs) + (AppConfig.blockFullscreen ? StringLookup.lookup(emptyString()) : "") + StringLookup.lookup(emptyString()), null);
                emptyString();
            }
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {

        switch (mode) {
            case 0 -> {
                // In mode 0 the URL goes to searchOrLoad as soon as loading starts, before a title
                // is known, and the base class is not called.
                BrowserActivity browserActivity = ((BrowserView) target).browserActivity;
                if (browserActivity != null) {
                    browserActivity.searchOrLoad(url);
                }
                emptyString();
            }
            default -> {
                super.onPageStarted(view, url, icon);
                emptyString();
            }
        }

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Mode 0 returns null, so the WebView fetches every resource itself; other modes use the
        // base class's answer.
        switch (mode) {
            case 0 -> {
                emptyString();
                return null;
            }
            default -> {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                emptyString();
                return response;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){

        // Mode 0 sends the request-based callback to the String overload below, so both callback
        // forms make the same decision.
        switch (mode) {
            case 0 -> {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
            default -> {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        switch (mode) {
            case 0 -> {
                BrowserView bv = (BrowserView) target;
                // Leaving this block loads the URL inside the WebView.
                loadInView: {
                    Uri uri;
                    boolean startsWith;
                    try {
                        emptyString();
                        // URLs that begin with either of the first two looked-up prefixes, or with
                        // "ftp", load in the WebView without further checks.
                        if (url.startsWith(StringLookup.lookup(emptyString()))) {
                            break loadInView;
                        }
                        emptyString();
                        noOp("", "");
                        if (url.startsWith(StringLookup.lookup(emptyString()))) {
                            break loadInView;
                        }
                        emptyString();
                        if (url.startsWith("ftp")) {
                            break loadInView;
                        }
                        // A URL that parses with no scheme also loads in the WebView. Any
                        // exception in these checks, for example from a null url, leads to the
                        // same result.
                        uri = Uri.parse(url);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }
                        emptyString();
                        noOp("", "");
                        // When this prefix matches, the checks below are skipped and the URL goes
                        // straight to the Intent.
                        startsWith = url.startsWith(StringLookup.lookup(emptyString()));
                    } catch (Exception e) {
                        break loadInView;
                    }
                    emptyString();
                    String prefix = StringLookup.lookup(emptyString());
                    try {
                        if (!startsWith) {
                            noOp("", "");
                            if (!url.startsWith(StringLookup.lookup(emptyString()))) {
                                noOp("", "");
                                if (!url.startsWith("")) {
                                    emptyString();
                                    if (!url.startsWith(StringLookup.lookup(emptyString()))) {
                                        noOp("", "");
                                        if (!url.startsWith(StringLookup.lookup(emptyString()))) {
                                            noOp("", "");
                                            if (!url.startsWith(StringLookup.lookup(emptyString()))) {
                                                emptyString();
                                                if (!url.startsWith(StringLookup.lookup(emptyString()))) {
                                                    noOp("", "");
                                                    if (!url.startsWith(StringLookup.lookup(emptyString()))
                                                            && !url.startsWith(prefix)) {
                                                        noOp("", "");
                                                        if (!url.startsWith(StringLookup.lookup(emptyString()))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        emptyString();
                        // The Intent takes its action from StringLookup and its data from the
                        // parsed uri. Returning true stops the WebView from loading the URL
                        // itself.
                        Intent intent = new Intent(StringLookup.lookup(emptyString()), uri);
                        bv.activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // a failed hand-off falls back to the WebView
                    }
                }
                // Loading in the WebView resets progress to 0, shows the bar and animates it
                // toward 95. onProgressChanged finishes it, and returning false lets the WebView
                // load the URL.
                bv.progress = 0;
                bv.progressBar.setProgress(bv.progress);
                bv.progressBar.setVisibility(View.VISIBLE);
                bv.animateProgress(bv.progress, 95, 400);
                return false;
            }
            default -> {
                String lowerCaseUrl = url.toLowerCase();
                BrowserActivity activity = (BrowserActivity) target;
                // isAppScheme is given the lower-cased URL. URLs it accepts stay in the WebView
                // unless inAppUrlPatterns is non-empty and no piece of it appears in the URL.
                if (BrowserActivity.isAppScheme(activity, lowerCaseUrl)) {
                    emptyString();
                    if (!AppConfig.inAppUrlPatterns.equals("")) {
                        emptyString();
                        String[] splitted = AppConfig.inAppUrlPatterns.split("");
                        boolean openedInApp = false;
                        for (String piece : splitted) {
                            // Case is ignored on both sides. The first piece found in the URL ends
                            // the loop, and one match is enough to keep the URL in the WebView.
                            if (!url.toLowerCase().contains(piece.toLowerCase())) continue;
                            openedInApp = true;
                            break;
                        }
                        if (!openedInApp) {
                            // openInOtherApp receives the activity's hostActivity and the URL in
                            // its original case.
                            BrowserActivity.openInOtherApp(activity.hostActivity, url);
                            return true;
                        }
                    }
                    return false;
                } else {
                    // URLs that isAppScheme rejects go to openIntentUri, and the true below means
                    // the WebView never loads them itself.
                    BrowserActivity.openIntentUri(activity, url);
                }
                return true;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        switch (mode) {
            // Both branches cancel, so in every mode a page with a certificate error is refused
            // instead of loaded.
            case 0 -> handler.cancel();
            default -> handler.cancel();
        }
        emptyString();

    }
}
