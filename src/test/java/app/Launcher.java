/*
 * Runs its own launch test through JUnit so that Robolectric can host BrowserActivity, and prints
 * the screen before and after the start countdown. An optional first argument becomes the launch
 * url through a system property, because JUnit passes the test no arguments.
 */
package app;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.browser.BrowserActivity;

/** Starts the app under Robolectric, its host, past the start screen, and prints the screen. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty("launch.url", args[0]);
        }
        // The process exits with 0 when the run succeeded and 1 otherwise.
        System.exit(new JUnitCore().run(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        BrowserActivity activity = AppStart.start(System.getProperty("launch.url"));
        System.out.println("== at start\n" + AppStart.describe(activity));
        AppStart.run(Duration.ofSeconds(4));
        System.out.println("== after the countdown\n" + AppStart.describe(activity));
    }
}
