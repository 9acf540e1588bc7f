/*
 * Creates its ObservableWebView at construction and fills the frame with it. Callers use webView
 * directly and test for this class to know that X5 is in use.
 */
package app.browser.x5;

import android.content.Context;
import android.widget.FrameLayout;

import app.browser.web.ObservableWebView;

/** Holds the X5 web view in the browser layer. */
public class X5WebViewFrame extends FrameLayout {
    public final ObservableWebView webView;

    public X5WebViewFrame(Context context) {
        super(context);
        webView = new ObservableWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
