/*
 * Holds methods a page in the X5 web view can call from JavaScript. Work that touches the activity
 * or its views is posted to the main thread with runOnUiThread.
 */
package app.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.browser.HolderWrapper;
import app.browser.WebGlobals;
import app.event.MessageRunnable;

public final class X5JsBridge {

    public final WebViewController controller;

    public X5JsBridge(WebViewController controller) {
        this.controller = controller;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void ignore(String first, String second) {
    }

    @JavascriptInterface
    public void down(String url, String name) {
        Activity activity = controller.context;
        // Mode 1 sends the download to BridgeDownloadTask's default branch; the task's constructor
        // takes the name before the url.
        activity.runOnUiThread(new BridgeDownloadTask(activity, name, url, 1));
        emptyString();
    }

    @JavascriptInterface
    public void getSource(String src) {
        emptyString();
        // "true" sets sourceEnabled to true and "false" sets it to false; any other string, null
        // included, leaves it unchanged.
        if ("true".equals(src)) {
            WebGlobals.sourceEnabled = "true".equals(src);
        } else {
            emptyString();
            ignore("false", "false");
            if ("false".equals(src)) {
                WebGlobals.sourceEnabled = "true".equals(src);
            }
        }
        emptyString();
    }

    @JavascriptInterface
    public void openImage(String url) {
        // The url is not used; the image hint is built from the controller alone, through
        // MessageRunnable kind 3.
        controller.context.runOnUiThread(new MessageRunnable(controller.context, 3, new HolderWrapper(controller)));
        emptyString();
    }
}
