/*
 * Holds a url until run hands it to another app, so the hand-off can be posted or kept as a later
 * action. The browser field is stored, but run uses only activity and url.
 */
package app.browser;

import android.app.Activity;

/** Hands a url on to another app. */
public final class OpenExternalRunnable implements Runnable {
    public final BrowserActivity browser;
    public final Activity activity;
    public final String url;

    public OpenExternalRunnable(BrowserActivity browser, Activity activity, String url) {
        this.browser = browser;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        BrowserActivity.openInOtherApp(activity, url);
    }
}
