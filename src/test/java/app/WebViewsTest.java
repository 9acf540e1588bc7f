/*
 * Drives the browser screen's web views under Robolectric along both paths, the X5 path and the
 * system web view path, which AppConfig.x5Enabled selects before each start. Each test starts an
 * activity through start(), gets the page view and its clients from Robolectric shadows, and calls
 * the client callbacks directly. The results are then read from the toolbar, the progress bar,
 * dialogs, permission callbacks, window flags and orientation, JavaScript bridges, pull-to-refresh
 * and SSL handling. The ScriptLog shadow collects every evaluated script in one static list, which
 * tests clear before the calls they measure. AppConfig and WebGlobals statics are shared by every
 * activity and test, so restore() resets them after each test.
 */
package app;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.browser.BrowserActivity;
import app.browser.WebGlobals;
import app.config.AppConfig;
import app.dialog2.ActionHelper;
import app.dialog2.MessageEvent;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewsTest.ScriptLog.class)
public class WebViewsTest {
    /**
     * The port is never contacted: the tests call the clients' callbacks themselves instead of
     * letting pages load.
     */
    static final String URL = "http://127.0.0.1:9/p";
    /**
     * Loop order: true runs the X5 path first, then false runs the system path.
     */
    static final boolean[] PATHS = {true, false};

    /** Keeps every script a web view is asked to run (Robolectric keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static and shared by every web view and test; nothing resets it between tests, so each
         * assertion on it is preceded by clear().
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Calling super as well keeps ShadowWebView's own record of the last script, which
            // other checks may read.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    @After
    public void restore() {
        // Resets to fixed values rather than saved ones, so these are treated as the defaults that
        // every test starts from.
        AppConfig.x5Enabled = true;
        AppConfig.showPopup = false;
        AppConfig.customScript = "";
        AppConfig.skipBaseScript = false;
        AppConfig.inAppUrlPatterns = "";
        WebGlobals.backPending = false;
        WebGlobals.sourceEnabled = false;
    }

    /**
     * The X5 path gets four simulated seconds before the test goes on, the system path one.
     */
    static BrowserActivity start(boolean x5) {
        AppConfig.x5Enabled = x5;
        BrowserActivity a = AppStart.start(URL);
        AppStart.run(Duration.ofSeconds(x5 ? 4 : 1));
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the chrome client installed on whichever web view pageView reports for the chosen
     * path.
     */
    static WebChromeClient chrome(BrowserActivity a) {
        return shadowOf(AppStart.pageView(a)).getWebChromeClient();
    }

    /**
     * Presses a button on the newest dialog and drains the main looper so work posted by the click
     * runs before the caller inspects the returned dialog.
     */
    static AlertDialog click(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        idle();
        return d;
    }

    /**
     * Invokes every public bridge method with that name, passing the strings as its arguments, so
     * a matching method must take exactly that many String parameters.
     */
    static void js(Object bridge, String name, String... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.invoke(bridge, (Object[]) args);
            }
        }
    }

    @Test
    public void pageLoadMovesProgressBarAndUrlFieldAndRunsScripts() {
        AppConfig.customScript = "window.x = 1";
        BrowserActivity a = start(true);
        WebView page = AppStart.pageView(a);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Hidden first so that VISIBLE afterwards proves the URL override showed the bar.
        a.progressBar.setVisibility(GONE);
        assertFalse(client.shouldOverrideUrlLoading(page, URL + "2"));
        assertEquals(VISIBLE, a.progressBar.getVisibility());
        // With no completion reported, half a simulated second lets the bar climb to 95.
        AppStart.run(Duration.ofMillis(500));
        assertEquals(95, a.progressBar.getProgress());
        client.onPageStarted(page, URL + "2", null);
        assertEquals(URL + "2", a.urlInput.getText().toString());
        assertEquals("", shadowOf(page).getLastLoadedUrl()); // searchOrLoad: any text contains the blank hidden names: loads ""
        // Progress 100 hides the bar; 200 ms more lets its value settle at 100.
        chrome(a).onProgressChanged(page, 100);
        assertEquals(GONE, a.progressBar.getVisibility());
        AppStart.run(Duration.ofMillis(200));
        assertEquals(100, a.progressBar.getProgress());
        chrome(a).onReceivedTitle(page, "Title");
        assertEquals("Title", a.urlInput.getText().toString());
        // With no back history, page finished dims the back button to alpha 120.
        shadowOf(page).setCanGoBack(false);
        ScriptLog.scripts.clear();
        client.onPageFinished(page, URL + "2");
        assertEquals(120, a.backButton.getImageAlpha());
        assertEquals(page.getTitle(), a.urlInput.getText().toString());
        AppConfig.skipBaseScript = true;
        client.onPageFinished(page, URL + "2");
        // The first finish runs the custom script and then two further scripts, three entries in
        // all; with skipBaseScript set, the second finish runs the custom script and one further
        // script, giving five entries in total.
        assertEquals(List.of("window.x = 1", "", "", "window.x = 1", ""), ScriptLog.scripts);

        // a link whose url matches none of the in-app patterns is handed to another app (mode 1's route)
        AppConfig.inAppUrlPatterns = "#";
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "other";
        // Another package now resolves the URL, so the override returns true, leaves the bar
        // hidden, and starts a chooser that wraps the view intent in EXTRA_INTENT.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("", Uri.parse(URL)), other);
        a.progressBar.setVisibility(GONE);
        assertTrue(client.shouldOverrideUrlLoading(page, URL));
        assertEquals(GONE, a.progressBar.getVisibility());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse(URL), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        AppConfig.inAppUrlPatterns = "";
        AppConfig.skipBaseScript = false;

        // the start screen's policy view (mode 0): every url loads in the view, with the progress bar
        WebViewClient policy = shadowOf(a.nativeWebView).getWebViewClient();
        a.progressBar.setVisibility(GONE);
        assertFalse(policy.shouldOverrideUrlLoading(a.nativeWebView, "tel:1"));
        assertEquals(VISIBLE, a.progressBar.getVisibility());
        policy.onPageFinished(a.nativeWebView, URL);
        assertEquals(GONE, a.progressBar.getVisibility());

        // system path (mode 1): the page loads in the view; page finished updates the toolbar and runs the scripts
        BrowserActivity b = start(false);
        WebView sys = AppStart.pageView(b);
        WebViewClient main = shadowOf(sys).getWebViewClient();
        assertFalse(main.shouldOverrideUrlLoading(sys, URL + "3"));
        ScriptLog.scripts.clear();
        shadowOf(sys).setCanGoBack(false);
        main.onPageFinished(sys, URL);
        assertEquals(120, b.backButton.getImageAlpha());
        // On the system path one finish produces three entries, the same as the first X5 finish
        // above.
        assertEquals(List.of("window.x = 1", "", ""), ScriptLog.scripts);
        chrome(b).onReceivedTitle(sys, "Sys");
        assertEquals("Sys", b.urlInput.getText().toString());
    }

    @Test
    public void pageDialogsResolveTheirResultsAndPermissionsAreGranted() {
        for (boolean x5 : PATHS) {
            BrowserActivity a = start(x5);
            WebView page = AppStart.pageView(a);
            WebChromeClient chrome = chrome(a);
            StringBuilder log = new StringBuilder();
            // Round i: 0 and 1 raise alerts, 2 and 3 raise confirms; even rounds press positive
            // and odd rounds press negative.
            for (int i = 0; i < 4; i++) {
                // Under Robolectric, confirm() reaches this receiver, while cancel() is only
                // recorded by the shadow as wasCancelled, so each round logs one of the two words.
                JsResult r = new JsResult(done -> log.append("confirm ")) {
                };
                assertTrue(i < 2 ? chrome.onJsAlert(page, URL, "m" + i, r) : chrome.onJsConfirm(page, URL, "m" + i, r));
                AlertDialog d = click(i % 2 == 0 ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
                log.append(shadowOf(r).wasCancelled() ? "cancel " : "");
                log.append(shadowOf(d).getTitle()).append(':').append(shadowOf(d).getMessage()).append(' ');
                assertFalse(d.isShowing());
            }
            // The two paths use different dialog titles for alerts and confirms; the messages pass
            // through unchanged.
            assertEquals(x5 ? "confirm Notice:m0 cancel Notice:m1 confirm Question:m2 cancel Question:m3 "
                    : "confirm Browser:m0 cancel Browser:m1 confirm Confirm:m2 cancel Confirm:m3 ", log.toString());

            log.setLength(0);
            // The request asks for video capture alone; the grant is posted, so it shows only
            // after the idle below.
            chrome.onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() {
                    return Uri.parse(URL);
                }

                public String[] getResources() {
                    return new String[]{RESOURCE_VIDEO_CAPTURE};
                }

                public void grant(String[] resources) {
                    log.append("grant ").append(resources[0]);
                }

                public void deny() {
                    log.append("deny");
                }
            });
            idle();
            assertEquals("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE, log.toString());
            if (x5) {
                log.setLength(0);
                // Positive answers allow true and retain false; negative calls no callback, which
                // leaves a single log entry.
                for (int button : new int[]{BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
                    chrome.onGeolocationPermissionsShowPrompt(URL, (origin, allow, retain) ->
                            log.append(origin).append(' ').append(allow).append(' ').append(retain).append(';'));
                    AlertDialog d = click(button); // its button texts are hidden (blank): the buttons are GONE
                    assertEquals(GONE, d.getButton(button).getVisibility());
                    assertEquals("127.0.0.1", shadowOf(d).getMessage().toString());
                    assertFalse(d.isShowing());
                }
                // The dialog's message shows just the host, while the callback receives the full
                // origin URL.
                assertEquals(URL + " true false;", log.toString());
            }
        }
    }

    @Test
    public void fullScreenVideoTakesOverAndBackKeyAndHideRestore() {
        // With showPopup set, entering full-screen video also shows the menu popup.
        AppConfig.showPopup = true;
        for (boolean x5 : PATHS) {
            BrowserActivity a = start(x5);
            View web = x5 ? a.x5WebView : a.systemWebView;
            View header = a.findViewById(R.id.header_bar);
            ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
            StringBuilder log = new StringBuilder();
            View video = new View(a);
            chrome(a).onShowCustomView(video, () -> log.append("hidden"));
            assertSame(decor, video.getParent());
            assertEquals(GONE, web.getVisibility());
            assertEquals(GONE, header.getVisibility());
            // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN: the window goes full screen
            // while the video view sits on the decor view.
            assertEquals(1024, a.getWindow().getAttributes().flags & 1024);
            assertTrue(WebGlobals.backPending);
            assertTrue(a.menuPopup.isShowing());
            // After 3.1 simulated seconds the popup has closed and the orientation request set
            // here has been replaced by 1.
            a.setRequestedOrientation(0);
            AppStart.run(Duration.ofMillis(3100));
            assertFalse(a.menuPopup.isShowing());
            assertEquals(1, a.getRequestedOrientation()); // MessageEvent 332341: PageCountdownTimer kind 1

            // Back during full screen clears backPending, shows the header and drops the
            // full-screen flag, while leaving the video view attached.
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(WebGlobals.backPending);
            assertEquals(VISIBLE, header.getVisibility());
            assertEquals(0, a.getWindow().getAttributes().flags & 1024);
            // Set to 0 again so that onHideCustomView setting it back to 1 can be observed.
            a.setRequestedOrientation(0);
            chrome(a).onHideCustomView();
            assertNull(video.getParent());
            assertEquals(VISIBLE, web.getVisibility());
            assertEquals(1, a.getRequestedOrientation());
            assertEquals("hidden", log.toString());
        }
    }

    @Test
    public void jsBridgesSaveDataUrlsSetSourceFlagAndShowImageHint() throws Exception {
        ShadowEnvironment.addExternalDir("external");
        for (boolean x5 : PATHS) {
            BrowserActivity a = start(x5);
            // The bridge is fetched by the name it was registered under on the page view.
            Object bridge = shadowOf(AppStart.pageView(a)).getJavascriptInterface("");
            js(bridge, "down", "data:image/png;base64,iVBORw0K", "");
            // blank name: the mime type cut from the url fails and the (hidden, blank) error message is shown
            assertEquals("", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            // The file name gets a hex CRC32 of the saved bytes after the start and after each
            // character; the dialog then asks whether to open the result.
            js(bridge, "down", "data:image/png;base64,iVBORw0K", "pic.png");
            String question = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            // Group 2 is the hex text and \2 demands it again after each character; for hex "ab"
            // the name is "abpabiabcab.abpabnabgab".
            Matcher m = Pattern.compile("Open (([0-9a-f]+)p\\2i\\2c\\2\\.\\2p\\2n\\2g\\2)\\?").matcher(question);
            assertTrue(question, m.matches());
            File saved = new File(m.group(1)); // blank folder: saved in the working directory
            CRC32 crc = new CRC32();
            crc.update(Files.readAllBytes(saved.toPath()));
            assertTrue(saved.delete());
            // The hex text must equal the CRC32 of the file's contents, which ties the name to
            // what was written.
            assertEquals(Long.toHexString(crc.getValue()), m.group(2));

            // Each value sets sourceEnabled; posting the event then yields orientation 1 when
            // source is on and 0 when off, after 600 ms.
            for (String source : new String[]{"false", "true"}) {
                js(bridge, "getSource", source);
                assertEquals(Boolean.parseBoolean(source), WebGlobals.sourceEnabled);
                EventBus.getDefault().post(new MessageEvent(332341));
                AppStart.run(Duration.ofMillis(600));
                assertEquals(source.equals("true") ? 1 : 0, a.getRequestedOrientation());
            }

            // Cleared so the assertion below reads the toast that openImage shows rather than an
            // earlier one.
            ShadowToast.reset();
            js(bridge, "openImage", URL + ".png");
            idle();
            assertEquals("Long-press an image to save it", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pullToRefreshReloadsPageAndEnds() {
        for (boolean x5 : PATHS) {
            BrowserActivity a = start(x5);
            WebView page = AppStart.pageView(a);
            PtrClassicFrameLayout ptr = a.findViewById(R.id.refresh_layout);
            // Starts a refresh without a drag; the header's animation runs on main-looper tasks.
            ptr.autoRefresh();
            boolean refreshing = false;
            // Six hundred steps of 10 ms cover six simulated seconds; refreshing records whether
            // the refresh was ever seen in progress with exactly one reload.
            for (int i = 0; i < 600; i++) { // the header's scroller re-posts at once: move the clock by hand
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                shadowOf(Looper.getMainLooper()).runOneTask();
                refreshing |= ptr.isRefreshing() && shadowOf(page).getReloadInvocations() == 1;
            }
            assertTrue(refreshing);
            assertEquals(1, shadowOf(page).getReloadInvocations());
            assertFalse(ptr.isRefreshing());
        }
    }

    @Test
    public void sslErrorsCancelInsecureScriptsAreBlockedAndLowTextZoomIsReset() {
        ActionHelper.prefs = null; // a previous test's application kept it
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 0);
        // The X5 path rewrites this stored value from 30 to 100 during start.
        prefs.edit().putInt("", 30).commit();
        for (boolean x5 : PATHS) {
            BrowserActivity a = start(x5);
            WebView page = AppStart.pageView(a);
            StringBuilder log = new StringBuilder();
            // A null error is enough: the client cancels on any SSL error and never calls proceed.
            shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
                @Override
                public void proceed() {
                    log.append("proceed");
                }

                @Override
                public void cancel() {
                    log.append("cancel");
                }
            }, null);
            assertEquals("cancel", log.toString());
            // a secure page loads no script over plain http (only passive content, as a browser does)
            assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());
            if (x5) {
                assertEquals(100, prefs.getInt("", 0));
            }
        }
    }
}
