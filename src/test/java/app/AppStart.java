/*
 * Drives BrowserActivity under Robolectric for the tests and for Launcher. start builds the
 * activity from a launcher intent, and run advances the paused main looper so the start-screen
 * countdown and other posted work take place. pageView finds the WebView whichever engine is
 * active, describe turns the visible state into text, and exits traps System.exit. pageView and
 * describe read the activity's public fields and Robolectric shadows, so they are meant for an
 * activity that start has already set up.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.security.Permission;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser.BrowserActivity;
import app.browser.x5.X5WebViewFrame;

/** Starts BrowserActivity as a user's launch does and tells what its screen shows. */
public final class AppStart {
    /**
     * Builds a MAIN/LAUNCHER intent the way a home-screen tap would; a null url leaves the intent
     * without data, so the activity takes its default start path.
     */
    public static BrowserActivity start(String url) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        // setup() runs create, start, resume and visible in order, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    /** Lets the main clock run for the given time. */
    public static void run(Duration time) {
        // idleFor moves the paused looper's clock forward and runs every task that falls due in
        // that span; for example, Duration.ofSeconds(4) lets a countdown of up to four seconds
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The system web view that shows the page, on either path. */
    public static WebView pageView(BrowserActivity activity) {
        // On the X5 path the page is the first child of x5WebView, cast to WebView; otherwise
        // systemWebView is returned directly.
        if (activity.currentWebView instanceof X5WebViewFrame) {
            return (WebView) activity.x5WebView.getChildAt(0);
        }
        return activity.systemWebView;
    }

    public static String describe(BrowserActivity activity) {
        StringBuilder out = new StringBuilder();
        // A visible contentLayer means the start screen still covers the browser; only then is the
        // footer countdown worth reporting.
        boolean startScreen = activity.contentLayer.getVisibility() == View.VISIBLE;
        out.append("layer: ").append(startScreen ? "start screen" : "browser").append('\n');
        if (startScreen) {
            out.append("countdown: ").append(activity.footerText.getText()).append('\n');
        }
        out.append("url field: ").append(activity.urlInput.getText()).append('\n');
        // pageView is skipped while no engine has been chosen, so this line prints null instead of
        // failing.
        WebView page = activity.currentWebView == null ? null : pageView(activity);
        out.append("web view asked to load: ").append(page == null ? null : shadowOf(page).getLastLoadedUrl()).append('\n');
        // Only the latest dialog is reported, and only while it shows. Button labels follow
        // positive, negative, neutral order, and absent or hidden buttons are skipped.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shadow = shadowOf(dialog);
            out.append("dialog: ").append(shadow.getTitle()).append(" | ").append(shadow.getMessage());
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    out.append(" [").append(button.getText()).append(']');
                }
            }
            out.append('\n');
        }
        out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    /** Whether the action calls System.exit(0); the exit is trapped for this call only. */
    public static boolean exits(Runnable action) {
        // Keeps the current manager so the finally block can put it back even if the action throws
        // something else.
        SecurityManager previous = System.getSecurityManager();
        // The replacement allows every permission so the action runs as usual, and turns only an
        // exit call into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            // An exit status other than 0 fails here, and so does any other SecurityException,
            // because its message differs.
            org.junit.Assert.assertEquals("exit 0", e.getMessage());
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
