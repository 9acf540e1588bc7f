/*
 * Gives page JavaScript three @JavascriptInterface methods tied to one BrowserView. Bridge methods
 * run off the main thread, so the download and image requests are posted to the activity's UI
 * thread as BridgeDownloadTask and MessageRunnable work. getSource only sets the shared
 * WebGlobals.sourceEnabled flag.
 */
package app.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.browser.HostWrapper;
import app.browser.WebGlobals;
import app.event.MessageRunnable;

public final class JsBridge {

    public final BrowserView owner;

    public JsBridge(BrowserView bv) {
        owner = bv;
        emptyString();
    }

    public static void noOp(String first, String second) {}

    public static String emptyString() { return ""; }

    @JavascriptInterface
    public void down(String url, String fileName) {
        Activity act = owner.activity;
        // The task receives the activity, then fileName before url (the reverse of this method's
        // parameter order), then 0.
        act.runOnUiThread(new BridgeDownloadTask(act, fileName, url, 0));
        emptyString();
    }

    @JavascriptInterface
    public void getSource(String replace) {
        emptyString();
        // Only the exact strings "true" and "false" change the flag, setting it to true and false.
        // Any other value, including null, leaves it as it was.
        if("true".equals(replace)) {
            WebGlobals.sourceEnabled = "true".equals(replace);
            emptyString();
            return;
        }
        emptyString();
        noOp("false", "false");
        if("false".equals(replace)) {
            WebGlobals.sourceEnabled = "true".equals(replace);
        }
        emptyString();
    }

    @JavascriptInterface
    public void openImage(String url){
        // MessageRunnable code 4 gets the activity and a HostWrapper around the owning
        // BrowserView, and runs on the UI thread.
        owner.activity.runOnUiThread(new MessageRunnable(owner.activity, 4, new HostWrapper(owner)));
        emptyString();
    }
}
