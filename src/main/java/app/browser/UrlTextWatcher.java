/*
 * Only afterTextChanged acts: the search button is enabled whenever the field holds at least one
 * character, so clearing the field disables it.
 */
package app.browser;

import android.text.Editable;
import android.text.TextWatcher;

/** Watches the URL field: the search button reloads only while the field holds a url. */
public final class UrlTextWatcher implements TextWatcher {
    public final BrowserActivity activity;

    public UrlTextWatcher(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character counts toward enabling the button, spaces included.
        activity.searchButton.setEnabled(s.length() > 0);
    }
}
