/*
 * One listener class serves both start-screen views, told apart by kind, though onClick never
 * reads kind.
 */
package app.browser;

import android.view.View;

/** The start screen's image (kind 0) and countdown text (kind 1): once consent is given, they skip to the home page. */
public final class SplashClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final boolean accepted;
    public final int kind;

    public SplashClickListener(BrowserActivity activity, boolean accepted, int kind) {
        this.activity = activity;
        this.accepted = accepted;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Without consent, a click only shows the splash container again. With consent, the home
        // url loads only while the content layer is visible.
        if (!accepted) {
            activity.splashContainer.setVisibility(View.VISIBLE);
        } else if (activity.contentLayer.getVisibility() == View.VISIBLE) {
            activity.loadHomeUrl();
        }
    }
}
