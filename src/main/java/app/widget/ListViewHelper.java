/*
 * Applies offsets as view translation in pixels, moving the drawn list without changing its
 * layout.
 */
package app.widget;

import android.widget.ListView;

/** Moves a popup's list by the spinner's offsets. */
public final class ListViewHelper {
    public static void setHorizontalOffset(ListView listView, int offset) {
        listView.setTranslationX(offset);
    }

    public static void setVerticalOffset(ListView listView, int offset) {
        listView.setTranslationY(offset);
    }
}
