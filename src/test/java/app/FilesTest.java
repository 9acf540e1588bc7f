/*
 * Robolectric tests of the browser's file handling on both the X5 and the system WebView path: the
 * upload chooser and its result, refused downloads, the image long-press menu with its storage
 * prompt, saving an image through the bottom bar from a local HTTP server, and opening a saved
 * file. open() sets the static AppConfig.x5Enabled before starting the activity, so restore()
 * resets the flags and stops the server after every test. The helpers act as the WebView would,
 * calling the shadow's chrome client, download listener and long-click listener directly.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.browser.BrowserActivity;
import app.config.AppConfig;
import app.dialog.Config;
import app.dialog3.AlertDialogHost;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Created only by the image-saving test and null otherwise, which restore() checks before
     * stopping it.
     */
    private HttpServer server;

    @After
    public void restore() {
        // AppConfig fields are static and outlive the activity, so a value one test changes would
        // otherwise carry into the next test.
        AppConfig.x5Enabled = true;
        AppConfig.downloadEnabled = true;
        if (server != null) {
            // stop(0) closes the server without waiting for open exchanges; the slow handler's own
            // 5-second await bounds its thread.
            server.stop(0);
        }
    }

    private static void idle() {
        // Runs only the tasks already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BrowserActivity open(boolean x5) {
        AppConfig.x5Enabled = x5;
        BrowserActivity activity = AppStart.start(null);
        // Four seconds covers the start-screen countdown, so the returned activity already shows
        // the browser page.
        AppStart.run(Duration.ofSeconds(4));
        return activity;
    }

    /** Opens the page's file chooser, picks item `which` of the app's list, answers with (code, data). */
    private static List<Uri[]> upload(BrowserActivity a, int which, int code, Intent data) {
        WebView page = AppStart.pageView(a);
        List<Uri[]> got = new ArrayList<>();
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, got::add, null);
        AlertDialogHost dialog = (AlertDialogHost) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (which < 0) {
            dialog.cancel();
            idle();
        } else {
            // Position and id are both which. The dialog must close before the picker activity is
            // started for a result.
            dialog.controller.listView.performItemClick(null, which, which);
            assertFalse(dialog.isShowing());
            Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
            // Feeds the started intent back with code and data, as if that activity had returned.
            shadowOf(a).receiveResult(started, code, data);
        }
        assertEquals(1, got.size());
        return got;
    }

    @Test
    public void fileChooserListsThreeChoicesAndHandsResultsToThePage() {
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity a = open(x5);
            WebView page = AppStart.pageView(a);
            // A no-op callback, because this first opening only checks the three list labels and
            // is then cancelled.
            shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> { }, null);
            ListAdapter items = ((AlertDialogHost) ShadowDialog.getLatestDialog()).controller.listAdapter;
            assertEquals("Take a photo|Choose a file|Other",
                    items.getItem(0) + "|" + items.getItem(1) + "|" + items.getItem(2));
            ShadowDialog.getLatestDialog().cancel();

            // Item 0 takes a photo. With RESULT_OK and no data, the page gets the pendingCameraUri
            // the activity prepared, which points through the content provider into the app's
            // files directory.
            Uri photo = upload(a, 0, Activity.RESULT_OK, null).get(0)[0];
            assertEquals(a.pendingCameraUri, photo);
            assertTrue(photo.toString().startsWith("content://app.browser/root" + a.getFilesDir() + "/"));

            Uri one = Uri.parse("content://files/1");
            Uri two = Uri.parse("content://files/2");
            Intent several = new Intent();
            // Several picks come back as ClipData items, and every item is handed to the page in
            // order.
            several.setClipData(new ClipData("", new String[]{"*/*"}, new ClipData.Item(one)));
            several.getClipData().addItem(new ClipData.Item(two));
            assertArrayEquals(new Uri[]{one, two}, upload(a, 1, Activity.RESULT_OK, several).get(0));
            // A single pick delivered through setData yields a one-element array, here for the
            // "Other" choice.
            assertArrayEquals(new Uri[]{two}, upload(a, 2, Activity.RESULT_OK, new Intent().setData(two)).get(0));
            // A cancelled result from the file picker or the camera, and cancelling the dialog
            // itself, all hand null to the page.
            assertNull(upload(a, 1, Activity.RESULT_CANCELED, null).get(0));
            assertNull(upload(a, 0, Activity.RESULT_CANCELED, null).get(0));
            assertNull(upload(a, -1, 0, null).get(0));
        }
    }

    @Test
    public void pageDownloadIsRefusedOrToastsAndLoadsTheScriptUrl() {
        String image = "data:image/png;base64,iVBORw0KGgo=";
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity a = open(x5);
            WebView page = AppStart.pageView(a);
            DownloadListener listener = shadowOf(page).getDownloadListener();
            // With downloads switched off, the listener only toasts and starts nothing.
            AppConfig.downloadEnabled = false;
            listener.onDownloadStart("http://127.0.0.1:9/f.zip", "", "", "", 1);
            assertEquals("Downloads are not allowed", ShadowToast.getTextOfLatestToast());
            AppConfig.downloadEnabled = true;
            // blank hidden prefixes: the first branch takes every url, a base64 image too (MediaStore never reached)
            listener.onDownloadStart(image, "", "", "image/png", 1);
            assertEquals("Downloading…", ShadowToast.getTextOfLatestToast());
            // The load is posted, so the looper must run before the last loaded url is checked.
            idle();
            assertEquals(image + image, shadowOf(page).getLastLoadedUrl());
        }
    }

    /** A long press as the web view delivers it to its listener. */
    private static boolean press(WebView page) {
        // Returns the listener's own answer; false means it did not consume the press.
        return shadowOf(page).getOnLongClickListener().onLongClick(page);
    }

    private static void storage(BrowserActivity a, int mode) {
        // Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's uid and package, which decides
        // whether a long press has to ask for storage first.
        AppOpsManager ops = a.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, a.getApplicationInfo().uid, a.getPackageName(), mode);
    }

    @Test
    public void imageLongPressAsksForStorageThenOffersTheImageMenu() {
        // Registers an external storage directory so that Environment lookups resolve under
        // Robolectric.
        ShadowEnvironment.addExternalDir("sd");
        String img = "http://127.0.0.1:9/cat.png";
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity a = open(x5);
            WebView page = AppStart.pageView(a);
            shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
            // With the storage op ignored, the press shows the notice and reports the press as not
            // handled.
            storage(a, AppOpsManager.MODE_IGNORED);
            assertFalse(press(page));
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Notice|Saving images needs access to storage.|OK|Close", shadowOf(ask).getTitle() + "|"
                    + shadowOf(ask).getMessage() + "|" + ask.getButton(-1).getText() + "|" + ask.getButton(-2).getText());
            // Button -2 is BUTTON_NEGATIVE ("Close"), which only dismisses; button -1 is
            // BUTTON_POSITIVE ("OK"), which starts an activity.
            ask.getButton(-2).performClick();
            idle();
            assertFalse(ask.isShowing());
            press(page);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
            idle();
            assertEquals("", shadowOf(a).getNextStartedActivity().getAction());

            storage(a, AppOpsManager.MODE_ALLOWED);
            String[] want = {"Save image", "Copy image link", "Open image", "Cancel"};
            // Items 1 to 3 are picked in turn: copy link, open, cancel. Each press must be handled
            // and each pick must close the menu; item 0, saving, is exercised by save().
            for (int which = 1; which < 4; which++) {
                assertTrue(press(page));
                AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Image", shadowOf(menu).getTitle());
                for (int i = 0; i < 4; i++) {
                    assertEquals(want[i], shadowOf(menu).getItems()[i]);
                }
                shadowOf(menu).clickOnItem(which);
                assertFalse(menu.isShowing());
            }
            ClipboardManager clip = a.getSystemService(ClipboardManager.class);
            // Copying put the link on the clipboard with a toast, and opening loaded it in the
            // page; cancelling changed neither.
            assertEquals(img, clip.getPrimaryClip().getItemAt(0).getText());
            assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
            assertEquals(img, shadowOf(page).getLastLoadedUrl());
        }
    }

    /** Long-presses the image at url and picks "Save image": the bottom bar shows and the download starts. */
    private static void save(BrowserActivity a, String url) {
        WebView page = AppStart.pageView(a);
        // SRC_IMAGE_ANCHOR_TYPE is the linked-image hit type, so saving is reached through the
        // second image hit kind as well as IMAGE_TYPE.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, url));
        press(page);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.VISIBLE, a.bottomBar.getVisibility());
        // While the download runs, the primary button is disabled and the secondary one, used to
        // cancel, is enabled.
        assertTrue(!a.primaryButton.isEnabled() && a.secondaryButton.isEnabled());
    }

    /** Lets OkDownload's main-thread callbacks run until the bar's title ends with `end` (bounded). */
    private static void until(BrowserActivity a, String end) throws InterruptedException {
        // At most 400 rounds of 50 ms looper time plus a 20 ms real sleep, about 8 seconds of wall
        // time, because the download thread posts its updates in real time.
        for (int i = 0; i < 400 && !a.titleText.getText().toString().endsWith(end); i++) {
            AppStart.run(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The current title serves as the failure message.
        assertTrue(a.titleText.getText().toString(), a.titleText.getText().toString().endsWith(end));
    }

    @Test
    public void savingAnImageDownloadsItToPicturesFromTheBottomBar() throws Exception {
        byte[] png = new byte[3000];
        // 3000 bytes from seed 5, so the served content is the same on every run and can be
        // compared byte for byte.
        new Random(5).nextBytes(png);
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // The handler sends the first 100 bytes and then, for paths starting with /slow, waits on
        // release for up to 5 seconds. This keeps that download in progress long enough to be
        // cancelled.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png, 0, 100);
                out.flush();
                if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                    release.await(5, TimeUnit.SECONDS);
                }
                out.write(png, 100, png.length - 100);
            } catch (InterruptedException | IOException e) {
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ShadowEnvironment.addExternalDir("sd");
        BrowserActivity a = open(true);
        View bar = a.findViewById(R.id.bottom_policy_layout);
        save(a, base + "/cat.png");
        // The title has the form "name STATE", so " COMPLETED" marks a finished download.
        until(a, " COMPLETED");
        File file = a.downloadTask.getFile();
        assertEquals("cat.png COMPLETED", a.titleText.getText().toString());
        // Saved images land in the public Pictures directory under the registered external
        // storage.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getParentFile());
        assertArrayEquals(png, Files.readAllBytes(file.toPath()));
        assertTrue(a.primaryButton.isEnabled());
        // 1600 ms after completion the bar hides by itself.
        AppStart.run(Duration.ofMillis(1600));
        assertEquals(View.GONE, bar.getVisibility());

        save(a, base + "/slow.png");
        // A "%" appears once progress is reported, that is, after the first 100 bytes arrive while
        // the server still holds back the rest.
        until(a, "%");
        a.secondaryButton.performClick();
        until(a, " CANCELED");
        assertTrue(a.primaryButton.isEnabled() && !a.secondaryButton.isEnabled());
        // After a cancel the bar does not hide by itself; only the tertiary button closes it.
        AppStart.run(Duration.ofMillis(1600));
        assertEquals(View.VISIBLE, bar.getVisibility());
        a.tertiaryButton.performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // Lets the waiting handler thread finish before restore() stops the server.
        release.countDown();
    }

    @Test
    public void openingASavedFileAsksThenOpensItThroughTheFileProvider() throws Exception {
        BrowserActivity a = open(true);
        File file = new File(a.getFilesDir(), "saved.png");
        Files.write(file.toPath(), new byte[]{1});
        for (boolean found : new boolean[]{true, false}) {
            // With checkActivities(true), starting an activity that nothing resolves throws. So
            // the first pass (found) records the start, and the second raises
            // ActivityNotFoundException.
            shadowOf(a.getApplication()).checkActivities(!found);
            Config.openFile(a, file);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Open saved.png?", shadowOf(ask).getMessage());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(ask.isShowing());
            if (found) {
                Intent view = shadowOf(a).getNextStartedActivity();
                // The file is exposed through the provider's path prefix followed by its absolute
                // path, with a MIME type taken from the extension and read permission granted.
                assertEquals(Uri.parse("content://app.browser/root" + file), view.getData());
                assertEquals("image/png", view.getType());
                assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
            } else {
                // The thrown exception is shown in an error dialog whose message begins with the
                // exception's class name.
                AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
                assertTrue(error.isShowing());
                assertTrue(shadowOf(error).getMessage().toString().startsWith("android.content.ActivityNotFoundException"));
            }
        }
    }
}
