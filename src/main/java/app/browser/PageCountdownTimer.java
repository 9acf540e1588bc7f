/*
 * A CountDownTimer whose kind decides what each tick and the finish do. Kind 0 runs for 3000 ms
 * with 1000 ms ticks. It shows the remaining whole seconds in the footer and loads the home URL at
 * the end. Kind 1 runs for 1500 ms with 500 ms ticks and sets the screen orientation on each tick.
 * Kind 2, built from a PopupWindow, runs for 3000 ms with 1500 ms ticks and dismisses the popup
 * when it finishes.
 */
package app.browser;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.widget.PopupWindow;

public final class PageCountdownTimer extends CountDownTimer {
    // 0: countdown shown in the footer, 1: orientation update, 2: popup dismissal.
    public final int kind;
    /**
     * Either a BrowserActivity or a PopupWindow, matching the type that kind casts it to.
     */
    public final Object target;

    public PageCountdownTimer(BrowserActivity target, int kind) {
        // Only kind 1 gets the shorter 1500/500 ms timing. Every other kind passed here gets
        // 3000/1000 ms.
        super(kind == 1 ? 1500L : 3000L, kind == 1 ? 500L : 1000L);
        this.kind = kind;
        this.target = target;
        blank();
    }

    public PageCountdownTimer(PopupWindow popup) {
        super(3000L, 1500L);
        this.kind = 2;
        this.target = popup;
        blank();
    }

    private final void reset() {
        blank();
    }

    private final void advance(long millis) {
        blank();
    }

    public static void noop(String first, String second) {}

    public static String blank() {
        return "";
    }

    @Override
    public final void onFinish() {
        switch (this.kind) {
            case 0: {
                ((BrowserActivity) this.target).loadHomeUrl();
                blank();
                return;
            }
            case 1:
                break;
            default:
                ((PopupWindow) this.target).dismiss();
                break;
        }
        blank();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (this.kind) {
            case 0: {
                // Integer division truncates, so 2400 ms remaining shows 2.
                long seconds = millisUntilFinished / 1000L;
                blank();
                ((BrowserActivity) this.target).footerText.setText("" + seconds);
                blank();
                break;
            }
            case 1: {
                ((BrowserActivity) this.target).setRequestedOrientation(
                        WebGlobals.sourceEnabled ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                blank();
                break;
            }
            default: {
                blank();
            }
        }
    }
}
