/*
 * An X5 web view that adds only a context constructor and otherwise behaves as its base class.
 */
package app.browser.web;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/** The X5 web view of the browser layer. */
public class ObservableWebView extends WebView {
    public ObservableWebView(Context context) {
        super(context);
    }
}
