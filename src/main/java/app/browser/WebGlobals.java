/*
 * Static fields shared across the process. The handler posts to the main looper from any thread,
 * while the thread id and context hold values only after BrowserApplication.onCreate has run.
 */
package app.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Process-wide state of the browser, set up by BrowserApplication. */
public final class WebGlobals {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static int mainThreadId;
    public static Context appContext;
    /** Set on entering full-screen video, read by the back key. */
    public static boolean backPending;
    /** Set by the JS bridges and on entering video, read by PageCountdownTimer kind 1. */
    public static boolean sourceEnabled;
}
