/*
 * Describes the popup an AppSpinner drives: whether it is showing, its position offsets, its title
 * and background, and the adapter that feeds its list.
 */
package app.widget;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

/** The popup an AppSpinner shows its choices in. */
public interface PopupPresenter {
    void logError(int count);

    boolean isShowing();

    int getHorizontalOffset();

    void dismiss();

    /**
     * The offsets are passed in at show time; AppSpinner supplies the values it reads back from
     * the getters.
     */
    void show(int offsetX, int offsetY);

    int getVerticalOffset();

    Drawable getDropDownBackground();

    CharSequence getTitle();

    void setTitle(CharSequence title);

    void setDropDownBackground(Drawable drawable);

    void setHorizontalOffset(int offset);

    void setAdapter(ListAdapter adapter);

    void logWarning(int count);
}
