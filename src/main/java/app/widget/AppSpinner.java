/*
 * Replaces the Spinner's own popup with a DialogActionHandler. The adapter is wrapped in a
 * PopupListAdapter, the prompt is kept as the handler's title, and a click opens the handler at
 * its own offsets.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import app.dialog2.DialogActionHandler;

/** A Spinner that shows its choices in the app's own list dialog. */
public class AppSpinner extends Spinner {
    /**
     * Created on first use through popup() and reused after that, so every override acts on the
     * same handler.
     */
    private DialogActionHandler popup;

    public AppSpinner(Context context) {
        super(context, MODE_DIALOG);
    }

    public AppSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private DialogActionHandler popup() {
        if (popup == null) {
            popup = new DialogActionHandler(this);
        }
        return popup;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        popup().setAdapter(new PopupListAdapter(adapter));
    }

    @Override
    public void setPrompt(CharSequence prompt) {
        // The prompt never reaches the Spinner superclass; getPrompt reads it back from the
        // handler.
        popup().setTitle(prompt);
    }

    @Override
    public CharSequence getPrompt() {
        return popup().getTitle();
    }

    @Override
    public boolean performClick() {
        if (!popup().isShowing()) {
            popup().show(popup().getHorizontalOffset(), popup().getVerticalOffset());
        }
        // Always reports the click as handled, even when the popup was already showing.
        return true;
    }
}
