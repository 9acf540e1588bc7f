/*
 * Wraps an array of text choices for a dialog list, binding each one into the text view of the
 * given row layout.
 */
package app.dialog3;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The items of an app dialog's list. */
public final class ChoiceAdapter extends ArrayAdapter<CharSequence> {
    public ChoiceAdapter(Context context, int layout, int textViewId, CharSequence[] items) {
        super(context, layout, textViewId, items);
    }
}
