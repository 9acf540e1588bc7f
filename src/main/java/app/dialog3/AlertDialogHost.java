/*
 * Fills the platform AlertDialog from its DialogController just before the base onCreate lays it
 * out, so everything must be set on controller before the dialog first shows. A list view, when
 * present, takes precedence over a custom view.
 */
package app.dialog3;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

/** The app's own alert dialog: shows what its DialogController holds. */
public class AlertDialogHost extends AlertDialog {
    public final DialogController controller = new DialogController(this);

    public AlertDialogHost(Context context, int themeResId) {
        super(context, resolveThemeResId(context, themeResId));
    }

    /** The theme itself when one is given, else the context's alert dialog theme. */
    public static int resolveThemeResId(Context context, int resId) {
        // The top byte of a resource id is its package, so zero means no theme was given. For
        // example, 0x7f0e0001 is returned as is, while 0 falls back to the context theme's
        // alertDialogTheme.
        if (((resId >>> 24) & 255) >= 1) {
            return resId;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DialogController c = controller;
        setTitle(c.title);
        setIcon(c.icon);
        setMessage(c.message);
        if (c.listView != null) {
            c.listView.setAdapter(c.listAdapter);
            // A checkedItem of -1 means nothing is checked; any other value checks that row and
            // scrolls it into view.
            if (c.checkedItem > -1) {
                c.listView.setItemChecked(c.checkedItem, true);
                c.listView.setSelection(c.checkedItem);
            }
            setView(c.listView);
        } else if (c.customView != null) {
            setView(c.customView);
        }
        super.onCreate(savedInstanceState);
    }
}
