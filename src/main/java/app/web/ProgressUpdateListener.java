/*
 * Copies each animated value into both the target's progress field and its bar, keeping the two
 * equal so the end listener can test progress.
 */
package app.web;

import android.animation.ValueAnimator;

/** Moves the progress bar of a BrowserView (kind 0) or a WebViewController (kind 1). */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public ProgressUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must come from ValueAnimator.ofInt, as animateProgress builds it, or this
        // cast fails.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            BrowserView view = (BrowserView) target;
            view.progress = value;
            view.progressBar.setProgress(value);
        } else {
            WebViewController controller = (WebViewController) target;
            controller.progress = value;
            controller.progressBar.setProgress(value);
        }
    }
}
