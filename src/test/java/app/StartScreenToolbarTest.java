/*
 * Tests how BrowserActivity launches and responds to input: window settings from AppConfig, the
 * start screen's countdown and buttons, the start alert, the toolbar and url field, menu items,
 * EventBus messages, back handling and permission answers. Each test sets AppConfig statics before
 * AppStart.start, because the activity reads them while it is created. save() snapshots every
 * public AppConfig field and restore() writes them back, along with the WebGlobals flags and a
 * preference entry. page() and click() advance the main looper so that work posted by a start or a
 * click has run before the assertions.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.browser.BrowserActivity;
import app.browser.WebGlobals;
import app.config.AppConfig;
import app.dialog2.ActionHelper;
import app.dialog2.MessageEvent;

@RunWith(RobolectricTestRunner.class)
public class StartScreenToolbarTest {
    /**
     * Maps each field to its value, captured before every test.
     */
    private final Map<Field, Object> saved = new HashMap<>();

    @Before
    public void save() throws Exception {
        for (Field f : AppConfig.class.getFields()) saved.put(f, f.get(null));
    }

    @After
    public void restore() throws Exception {
        for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
        WebGlobals.backPending = false;
        WebGlobals.sourceEnabled = false;
        // ActionHelper.prefs is static and may still be unset if nothing created it, hence the
        // guard.
        if (ActionHelper.prefs != null) ActionHelper.prefs.edit().remove("").commit();
    }

    private static WebView page(BrowserActivity a) {
        // 50 ms lets the engine setup posted at start finish before pageView inspects
        // currentWebView.
        AppStart.run(Duration.ofMillis(50));
        return AppStart.pageView(a);
    }

    private static void click(View button) {
        button.performClick();
        // Duration.ZERO runs only what is already due, such as work the click posted.
        AppStart.run(Duration.ZERO);
    }

    private static AlertDialog shown(CharSequence message) {
        // Searches every dialog shown so far, not only the latest, because a start can show
        // several. Returns null when no dialog that is still showing has this message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && message.equals(shadowOf((AlertDialog) d).getMessage())) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void launchAppliesSettingsBuildsMenuAndRegistersOnEventBus() {
        AppConfig.fullScreen = true;
        AppConfig.statusBarColor = "#336699";
        AppConfig.orientation = "landscape";
        AppConfig.showHeaderBar = false;
        AppConfig.showBottomBar = false;
        AppConfig.allowScreenshots = false;
        BrowserActivity a = AppStart.start(null);
        // The mask keeps only these four flags, so other window flags do not affect the
        // comparison.
        int want = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        assertEquals(want, a.getWindow().getAttributes().flags & want);
        assertEquals(Color.parseColor("#336699"), a.getWindow().getStatusBarColor());
        // 0 is SCREEN_ORIENTATION_LANDSCAPE, from "landscape"; 1 is portrait.
        assertEquals(0, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.header_bar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.navigation_bar).getVisibility());
        assertNotNull(a.menuPopup.getContentView().findViewById(R.id.menu_more));
        assertTrue(EventBus.getDefault().isRegistered(a));
    }

    @Test
    public void startScreenCountsDownThenLoadsHomeElseHomeLoadsAtOnce() {
        BrowserActivity a = AppStart.start(null);
        WebView page = page(a);
        assertEquals(View.VISIBLE, a.contentLayer.getVisibility());
        // The countdown text starts at "2" and drops by one each second.
        assertEquals("2", a.footerText.getText().toString());
        AppStart.run(Duration.ofSeconds(1));
        assertEquals("1", a.footerText.getText().toString());
        // navigate_forward shows webViewHost with an empty load on nativeWebView,
        // agree_checkbox_area hides it, and the view found by its raw id shows it again. Through
        // all of this the page itself loads nothing.
        a.findViewById(R.id.navigate_forward).performClick();
        assertEquals(View.VISIBLE, a.webViewHost.getVisibility());
        assertEquals("", shadowOf(a.nativeWebView).getLastLoadedUrl());
        a.findViewById(R.id.agree_checkbox_area).performClick();
        assertEquals(View.GONE, a.webViewHost.getVisibility());
        a.findViewById(2131230870).performClick();
        assertEquals(View.VISIBLE, a.webViewHost.getVisibility());
        assertNull(shadowOf(page).getLastLoadedUrl());
        // Two more seconds end the countdown: the start screen goes, the loading layer shows and
        // the page loads currentUrl.
        AppStart.run(Duration.ofSeconds(2));
        assertEquals(View.GONE, a.contentLayer.getVisibility());
        assertEquals(View.VISIBLE, a.loadingLayer.getVisibility());
        assertTrue(a.currentUrl, a.currentUrl.endsWith("null" + a.getPackageName() + "unknown"));
        assertEquals(a.currentUrl, shadowOf(page).getLastLoadedUrl());

        // With X5 off there is no start screen; the system WebView is used and the home url loads
        // at once.
        AppConfig.x5Enabled = false;
        a = AppStart.start(null);
        assertEquals(View.GONE, a.contentLayer.getVisibility());
        page = page(a);
        assertSame(a.systemWebView, page);
        assertEquals(View.VISIBLE, a.loadingLayer.getVisibility());
        assertEquals(a.currentUrl, shadowOf(page).getLastLoadedUrl());
        AppConfig.x5Enabled = true;

        a = AppStart.start(null);
        page = page(a);
        // phone_input_group skips the countdown and loads home directly.
        a.findViewById(R.id.phone_input_group).performClick();
        assertEquals(View.GONE, a.contentLayer.getVisibility());
        assertEquals(a.currentUrl, shadowOf(page).getLastLoadedUrl());
        a = AppStart.start("http://127.0.0.1:9/entry");
        page = page(a);
        // With a launch url, get_code_button hides both the splash and the start screen, and the
        // intent's url loads instead of home.
        a.findViewById(R.id.get_code_button).performClick();
        assertEquals(View.GONE, a.splashContainer.getVisibility());
        assertEquals(View.GONE, a.contentLayer.getVisibility());
        assertEquals("http://127.0.0.1:9/entry", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void startAlertLinkOpensAndCloseHonoursCancelable() {
        // Set before start because the alert is shown while the activity is created.
        AppConfig.showAlert = true;
        AppConfig.alertMessage = "Read the news";
        AppConfig.alertLink = "http://127.0.0.1:9/news";
        BrowserActivity a = AppStart.start(null);
        AlertDialog alert = shown("Read the news");
        assertEquals("Notice", shadowOf(alert).getTitle().toString());
        // The positive button opens the link with an ACTION_VIEW intent instead of loading it in
        // the page.
        click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:9/news", open.getDataString());
        a = AppStart.start(null);
        // While alertCancelable keeps its saved value, the negative button only dismisses the
        // alert.
        click(shown("Read the news").getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNull(shown("Read the news"));
        assertFalse(a.isFinishing());

        AppConfig.alertCancelable = false;
        a = AppStart.start(null);
        alert = shown("Read the news");
        click(alert.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(alert.isShowing());
        // With alertCancelable false, closing the alert also finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void toolbarButtonsUrlFieldAndBackKeyDriveThePage() {
        BrowserActivity a = AppStart.start(null);
        WebView page = page(a);
        ShadowWebView sp = shadowOf(page);
        // Three seconds passes the countdown, so currentUrl holds the home url.
        AppStart.run(Duration.ofSeconds(3));
        String home = a.currentUrl;
        sp.pushEntryToHistory("http://127.0.0.1:9/1");
        sp.pushEntryToHistory("http://127.0.0.1:9/2");
        // Two history entries and a finished page refresh the buttons: back is at full alpha 255,
        // and forward is dimmed to 120 because nothing lies ahead.
        sp.getWebViewClient().onPageFinished(page, "http://127.0.0.1:9/2");
        assertEquals(255, a.backButton.getImageAlpha());
        assertEquals(120, a.forwardButton.getImageAlpha());
        a.backButton.performClick();
        assertEquals(1, sp.getGoBackInvocations());
        a.forwardButton.performClick();
        assertEquals(1, sp.getGoForwardInvocations());
        a.searchButton.performClick();
        assertEquals(1, sp.getReloadInvocations());
        // Surrounding spaces are trimmed before loading; both the Enter down and Enter up events
        // are sent.
        a.urlInput.setText("  http://127.0.0.1:9/typed ");
        a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        a.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://127.0.0.1:9/typed", sp.getLastLoadedUrl());
        a.menuButton.performClick();
        // The menu button loads the home url captured earlier.
        assertEquals(home, sp.getLastLoadedUrl());

        // With backPending set in full screen, the back key goes back in history, swaps the button
        // alphas, shows the header again and clears FLAG_FULLSCREEN.
        WebGlobals.backPending = true;
        a.setFullScreen(true);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, sp.getGoBackInvocations());
        assertEquals(120, a.backButton.getImageAlpha());
        assertEquals(255, a.forwardButton.getImageAlpha());
        assertEquals(View.VISIBLE, a.findViewById(R.id.header_bar).getVisibility());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        a.homeButton.performClick();
        // The home button asks the same leave question as back with no history.
        assertNotNull(shown("Leave the app?"));
    }

    @Test
    public void menuItemsAndEventBusMessagesTurnScreenAndLoadUrl() {
        BrowserActivity a = AppStart.start(null);
        WebView page = page(a);
        View menu = a.menuPopup.getContentView();
        menu.findViewById(R.id.menu_more).performClick();
        assertEquals(0, a.getRequestedOrientation());
        menu.findViewById(R.id.menu_exit).performClick();
        // menu_more turns the screen to landscape (0) and menu_exit to portrait (1).
        assertEquals(1, a.getRequestedOrientation());
        // The message takes effect after a delay, hence the 600 ms run. Without sourceEnabled it
        // ends in landscape; with it set, the same message ends in portrait.
        EventBus.getDefault().post(new MessageEvent(332341));
        AppStart.run(Duration.ofMillis(600));
        assertEquals(0, a.getRequestedOrientation());
        WebGlobals.sourceEnabled = true;
        EventBus.getDefault().post(new MessageEvent(332341));
        AppStart.run(Duration.ofMillis(600));
        assertEquals(1, a.getRequestedOrientation());
        EventBus.getDefault().post(new MessageEvent(33221, "http://127.0.0.1:9/scan"));
        // A message carrying a url loads it at once, with no looper run needed.
        assertEquals("http://127.0.0.1:9/scan", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backWithoutHistoryConfirmsOrTakesDoubleTapToExit() {
        BrowserActivity a = AppStart.start(null);
        page(a);
        // With no history and confirmExit at its saved value, back asks before leaving; "Stay"
        // only dismisses.
        a.onBackPressed();
        AlertDialog confirm = shown("Leave the app?");
        assertEquals("Notice", shadowOf(confirm).getTitle().toString());
        assertEquals("Stay", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(confirm.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        click(shown("Leave the app?").getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());

        AppConfig.confirmExit = false;
        a = AppStart.start(null);
        page(a);
        // lastBackPressTime is static and survives earlier activities; zeroing it makes this press
        // count as the first.
        BrowserActivity.lastBackPressTime = 0;
        a.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A second press within the window exits with status 0, which exits traps and reports.
        assertTrue(AppStart.exits(a::onBackPressed));
        assertTrue(a.isFinishing());
    }

    @Test
    public void startPermissionsAndTheirAnswer() {
        AppConfig.checkPermissions = true;
        AppConfig.permissionFlags = "1111";
        BrowserActivity a = AppStart.start(null);
        // Nothing is requested during start, even with permission checks switched on.
        assertNull(shadowOf(a).getLastRequestedPermission());
        // Request code 1 with result 0 sets permissionGranted, a different code leaves it
        // unchanged, and code 1 with -1 clears it.
        a.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{0});
        assertTrue(a.permissionGranted);
        a.onRequestPermissionsResult(2, new String[]{"p"}, new int[]{-1});
        assertTrue(a.permissionGranted);
        a.onRequestPermissionsResult(1, new String[]{"p"}, new int[]{-1});
        assertFalse(a.permissionGranted);
    }
}
