/*
 * Starts the browser screen under Robolectric with an entry URL and uses AppStart's text
 * description to check three things: the start screen first shows a countdown and the registration
 * dialog, then after four simulated seconds the browser layer takes over and loads that URL, and a
 * destroyed activity no longer holds its EventBus registration.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.browser.BrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsStartScreenAndRegistrationThenLoadsEntryUrl() {
        BrowserActivity activity = AppStart.start("http://127.0.0.1:9/entry");
        String start = AppStart.describe(activity);
        assertTrue(start, start.contains("layer: start screen\ncountdown: 2\n"));
        assertTrue(start, start.contains("dialog: Registration | Send the device identifier to get a registration code. [OK] [Cancel]"));

        // Moving the simulated clock four seconds lets the countdown of 2 shown above run out, so
        // the browser layer replaces the start screen.
        AppStart.run(Duration.ofSeconds(4));
        String after = AppStart.describe(activity);
        assertTrue(after, after.contains("layer: browser\n"));
        assertTrue(after, after.contains("web view asked to load: http://127.0.0.1:9/entry\n"));
        // entryUrl holds the parsed URL, so its string form must round-trip to the text passed to
        // start.
        assertEquals("http://127.0.0.1:9/entry", activity.entryUrl.toString());

        // a closed screen leaves the event bus: no event reaches it after
        ActivityController<BrowserActivity> closed = Robolectric.buildActivity(BrowserActivity.class).setup();
        // setup() drives create, start and resume, so the activity has registered on the default
        // bus by this point.
        assertTrue(EventBus.getDefault().isRegistered(closed.get()));
        closed.destroy();
        assertFalse(EventBus.getDefault().isRegistered(closed.get()));
    }
}
