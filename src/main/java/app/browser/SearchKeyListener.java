/*
 * Loads the trimmed text of the URL field when Enter is released.
 */
package app.browser;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the URL field loads what was typed. */
public final class SearchKeyListener implements View.OnKeyListener {
    public final BrowserActivity activity;

    public SearchKeyListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Both the down and up events of Enter are consumed, but only the up loads, so one press
        // loads once; other keys pass on to the field.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            activity.loadUrl(activity.urlInput.getText().toString().trim());
        }
        return true;
    }
}
