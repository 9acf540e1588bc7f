/*
 * A mutable holder for one alert dialog's settings, filled in by callers and read by
 * AlertBuilder.create(). create() skips fields left null, so only the values a caller sets reach
 * the dialog. The themed context and inflater are fixed when the holder is built; everything else
 * can be set freely before create() runs.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import app.browser.CancelHandler;
import app.browser.StringLookup;

import input.KeyHandler;

public final class AlertParams {
    public final ContextThemeWrapper context;
    public final LayoutInflater inflater;
    /**
     * Used only when adapter is null; create() then wraps these in a ChoiceAdapter.
     */
    public CharSequence[] items;
    public CharSequence title;
    public Drawable icon;
    public CharSequence message;
    public View customView;
    public Object adapter;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener itemClickListener;
    /**
     * Selects the checked row layout and single-choice mode in create().
     */
    public boolean checkable;
    /**
     * Stays -1 unless a caller sets it; create() copies it to the controller as the checked row.
     */
    public int checkedItem = -1;
    public CancelHandler cancelListener;
    public KeyHandler keyListener;

    public AlertParams(ContextThemeWrapper ctx) {
        this.context = ctx;
        blank();
        // create() inflates the list view with this inflater and falls back to
        // LayoutInflater.from(context) when it is null.
        this.inflater = (LayoutInflater) ctx.getSystemService(StringLookup.lookup(""));
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void noop(String first, String second) {}
}
