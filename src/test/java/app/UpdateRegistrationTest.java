/*
 * Tests the update check and the registration dialogs that BrowserActivity shows when it starts. A
 * local HTTP server answers the update request, and a scan of thread stacks tells whether an
 * UpdateChecker thread is still alive. The dialog tests read the newest AlertDialog through
 * Robolectric's shadows, press its buttons, and drain the main looper so that posted follow-up
 * dialogs appear. AppStart.exits reports whether the code given to it tried to end the app, which
 * is how exit-or-stay behaviour is checked. The tests change the static AppConfig settings, so the
 * originals are captured per instance and put back after each test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.browser.BrowserActivity;
import app.config.AppConfig;
import app.dialog.DialogClickHandler;
import app.dialog2.BackKeyListener;
import app.dialog2.UpdateChecker;
import app.web.ButtonClickListener;
import app.web.ContextMenuClickListener;

@RunWith(RobolectricTestRunner.class)
public class UpdateRegistrationTest {
    /**
     * Captured when JUnit builds the instance for each test, before the test changes the shared
     * static, so restore() returns it to its value from before the test.
     */
    private final boolean checkUpdate = AppConfig.checkUpdate;
    private final String updateUrl = AppConfig.updateUrl;

    @After
    public void restore() {
        AppConfig.checkUpdate = checkUpdate;
        AppConfig.updateUrl = updateUrl;
    }

    @Test
    public void updateCheckAsksServerButBlankTagNamesFindNoUpdate() throws Exception {
        // Port 0 lets the system pick a free port; the URL below reads the chosen one back from
        // the bound address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch asked = new CountDownLatch(1);
        server.createContext("/", exchange -> {
            byte[] body = "#<update><version>99</version></update>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The latch opens only after the reply has been written and closed, so the await below
            // proves the checker reached the server.
            asked.countDown();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml";
        try {
            AppConfig.checkUpdate = true;
            AppConfig.updateUrl = url;
            BrowserActivity activity = AppStart.start(null);
            assertTrue(asked.await(5, TimeUnit.SECONDS));
            // Polls at most 500 times 10 ms, about five seconds, for every thread with an
            // UpdateChecker frame to end.
            for (int i = 0; i < 500 && checkerRuns(); i++) {
                Thread.sleep(10);
            }
            assertFalse(checkerRuns()); // an update dialog would hold its thread in Looper.loop()
            server.stop(0);
            // Run on the test thread against the stopped server, so the request fails; the next
            // assertion shows the registration notice is still the newest dialog, meaning the
            // failed check added none.
            new UpdateChecker(true, activity, url).run(); // nothing listens now: ends quietly
            assertEquals(AppConfig.noticeLabel, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void updateDialogButtonsOpenLinkExitOnBlankFlagAndKeepBackKey() {
        BrowserActivity activity = AppStart.start(null);
        // Index 1 with a URL makes the listener start an ACTION_VIEW intent for that URL, which
        // the shadow activity records.
        new ContextMenuClickListener(new UpdateChecker(false, activity, ""), "http://127.0.0.1:9/app.apk", 1).onClick(null, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:9/app.apk", view.getDataString());
        // The string flag alone decides the outcome: "false" keeps the app running, while the
        // other flag value ends it.
        assertFalse(AppStart.exits(() -> new DialogClickHandler(1, "false").onClick(null, 0)));
        assertTrue(AppStart.exits(() -> new DialogClickHandler(1, "").onClick(null, 0)));
        // The listener consumes the back key (returns true) but lets other keys such as Enter
        // through, so back cannot dismiss the dialog it guards.
        BackKeyListener back = new BackKeyListener(0);
        assertTrue(back.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(back.onKey(null, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
    }

    @Test
    public void registrationDialogRefusesWrongCodeAndExits() {
        BrowserActivity activity = AppStart.start(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppConfig.noticeLabel, shadowOf(dialog).getTitle());
        assertEquals(AppConfig.noticeMessage, shadowOf(dialog).getMessage());
        LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
        EditText identifier = (EditText) layout.getChildAt(0);
        // A null key listener makes the identifier field read-only while its 36 characters can
        // still be selected; child 1 copies them to the clipboard.
        assertEquals(36, identifier.getText().length());
        assertNull(identifier.getKeyListener());
        layout.getChildAt(1).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(identifier.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ((EditText) layout.getChildAt(2)).setText("123456");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refusal dialog is posted to the main looper, so it appears only after the looper is
        // drained.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refused != dialog && refused.isShowing());
        assertTrue(activity.getPreferences(0).getAll().isEmpty());
        assertFalse(shadowOf(refused).isCancelable());
        assertTrue(AppStart.exits(() -> {
            refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
    }

    @Test
    public void expiredDateShowsDialogThatReopensRegistration() {
        // A stored date in the past makes start show the expired dialog instead of registration;
        // that dialog's negative button then reopens registration.
        RuntimeEnvironment.getApplication().getSharedPreferences("BrowserActivity", 0).edit()
                .putString("", "Thu Jan 01 00:00:00 GMT 2015").commit();
        AppStart.start(null);
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("", shadowOf(expired).getTitle());
        expired.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.noticeLabel, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void cancelShowsNoticeThatExitsAndButtonKindsExitOrDismiss() {
        AppStart.start(null);
        // Cancelling registration shows a notice whose negative button ends the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppStart.exits(() -> {
            notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        // kinds 4 and 5 ran above through their dialogs; 2 follows an expired code
        assertTrue(AppStart.exits(() -> new ButtonClickListener(2).onClick(notice, 0)));
        // The notice is shown again before each call, so its not showing afterwards proves that
        // the kind dismissed it without ending the app.
        for (int kind : new int[]{0, 3, 6, 7}) {
            notice.show();
            assertFalse(AppStart.exits(() -> new ButtonClickListener(kind).onClick(notice, 0)));
            assertFalse(notice.isShowing());
        }
    }

    /**
     * Scans the stacks of all live threads for a frame of UpdateChecker; this is true while a
     * checker thread runs, including one held in Looper.loop().
     */
    private static boolean checkerRuns() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(e -> e.getClassName().equals(UpdateChecker.class.getName()));
    }
}
