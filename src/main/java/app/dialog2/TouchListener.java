/*
 * Requests focus on finger down and returns false, so the view still receives the touch for its
 * own handling.
 */
package app.dialog2;

import android.view.MotionEvent;
import android.view.View;

/** Gives a touched text field the focus and lets the touch go on. */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;

    public TouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.requestFocus();
        }
        return false;
    }
}
