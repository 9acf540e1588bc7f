/*
 * Changes only the attributes passed in; they take effect once the caller applies them to a
 * window.
 */
package display;

import android.view.WindowManager;

public final class WindowInsetsHelper {
    /** Lets the window lay out into the display cutout. */
    public static void harmonyOSCutoff(WindowManager.LayoutParams attrs) {
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
