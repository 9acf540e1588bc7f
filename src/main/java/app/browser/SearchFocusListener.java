/*
 * Selecting all text whenever the field gains focus means the first key typed replaces the shown
 * url instead of adding to it.
 */
package app.browser;

import android.view.View;

/** Focusing the URL field selects its text, ready to be typed over. */
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final BrowserActivity activity;

    public SearchFocusListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.urlInput.selectAll();
        }
    }
}
