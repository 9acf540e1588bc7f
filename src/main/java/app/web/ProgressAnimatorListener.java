/*
 * Runs when a progress animation ends or is cancelled. It reads the shared progress value at that
 * moment, not the animation's target value.
 */
package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the progress bar of a BrowserView (kind 0) or a WebViewController (kind 1) once it is full. */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public ProgressAnimatorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int progress = kind == 0 ? ((BrowserView) target).progress : ((WebViewController) target).progress;
        ProgressBar bar = kind == 0 ? ((BrowserView) target).progressBar : ((WebViewController) target).progressBar;
        // For example, an animation from 0 to 95 ends at 95 and the bar stays shown; only a value
        // of 100 or more hides it.
        if (progress >= 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
