/*
 * Pairs the activity with the object a choice acts on; ImageMenuClickListener passes the image url
 * as the payload.
 */
package app.browser;

import android.app.Activity;

/** The image a "save image" choice is about. */
public final class ChoiceState {
    public final Activity activity;
    public final Object payload;

    public ChoiceState(Activity activity, Object payload) {
        this.activity = activity;
        this.payload = payload;
    }
}
