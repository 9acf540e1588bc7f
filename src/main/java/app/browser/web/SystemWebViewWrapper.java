/*
 * A platform WebView with the two usual constructors; the one taking attributes lets it be
 * inflated from a layout file.
 */
package app.browser.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The system web view: the browser layer's when X5 is off, and the start screen's policy view. */
public class SystemWebViewWrapper extends WebView {
    public SystemWebViewWrapper(Context context) {
        super(context);
    }

    public SystemWebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
