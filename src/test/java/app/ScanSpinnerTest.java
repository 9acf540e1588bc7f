/*
 * Tests the QR scan started from the logo button, the scan without a usable camera, AppSpinner's
 * list dialog and ItemContainer. On the scan path, allowCamera taps the logo once so the camera
 * permission is requested and granted. startScan then taps again and builds CameraActivity from
 * the started intent. Frames are pushed through the shadow camera's preview callback, and the
 * decoded url is loaded in the browser page. NoCamera replaces Camera.open() only for the test
 * that configures it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.browser.BrowserActivity;
import app.browser.ui.activity.CameraActivity;
import app.browser.ui.view.ItemList;
import app.container.ItemContainer;
import app.dialog2.DialogActionHandler;
import app.dialog3.AlertDialogHost;
import app.widget.AppSpinner;
import model.Item;

@RunWith(RobolectricTestRunner.class)
public class ScanSpinnerTest {
    private static final String SCANNED = "http://127.0.0.1:9/scanned";

    @Test
    public void logoScansQrCodeAndBrowserLoadsIt() throws Exception {
        BrowserActivity activity = AppStart.start(null);
        AppStart.run(Duration.ofMillis(100));
        allowCamera(activity);
        CameraActivity scan = startScan(activity);
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A 4:2:0 preview frame holds width×height luma bytes followed by half as many chroma
        // bytes; a 640×480 preview, for example, needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A uniform mid-grey frame contains no code, so the scan must keep running.
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame.clone()); // no code yet: keeps scanning
        assertFalse(scan.isFinishing());
        BitMatrix code = new QRCodeWriter().encode(SCANNED, BarcodeFormat.QR_CODE, 400, 400);
        // Only the luma plane, the first width×height bytes, is rewritten: code modules become 0
        // (black) and everything else becomes 255 (white). This includes the area outside the
        // 400×400 code in the top-left corner, while the chroma bytes stay grey.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x < code.getWidth() && y < code.getHeight() && code.get(x, y);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded code finishes the scan activity and sends the url to the page the browser
        // activity shows.
        assertTrue(scan.isFinishing());
        assertEquals(SCANNED, shadowOf(AppStart.pageView(activity)).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void withoutCameraTheScanToastsUnavailable() {
        BrowserActivity activity = AppStart.start(null);
        String unavailable = activity.getString(R.string.camera_unavailable);
        allowCamera(activity);
        NoCamera.broken = true; // the camera service refuses: the logo button toasts
        // When the camera service fails, the logo tap starts no activity and only toasts.
        assertNull(clickLogo(activity));
        assertEquals(unavailable, ShadowToast.getTextOfLatestToast());
        NoCamera.broken = false; // no back camera: Camera.open() answers null
        ShadowToast.reset();
        // When open() answers null, the scan activity does start and then finishes itself with the
        // same toast.
        CameraActivity scan = startScan(activity);
        assertTrue(scan.isFinishing());
        assertEquals(unavailable, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spinnerShowsChoicesInAppListDialogAndChoosingSelectsAndDismisses() {
        BrowserActivity activity = AppStart.start(null);
        AppSpinner spinner = new AppSpinner(activity);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[]{"a", "b", "c"}));
        spinner.setPrompt("Pick");
        // The click opens the app's AlertDialogHost, with the prompt as its title, instead of the
        // platform's spinner popup.
        spinner.performClick();
        AlertDialogHost dialog = (AlertDialogHost) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pick", dialog.controller.title);
        ListView list = dialog.controller.listView;
        assertEquals(3, list.getAdapter().getCount());
        // Picking position 2 selects "c" and closes the dialog.
        list.performItemClick(null, 2, 2);
        assertEquals(2, spinner.getSelectedItemPosition());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itemContainerAddsToItsList() {
        ItemList list = new ItemList();
        Item item = new Item();
        // addItem on the container appends to the public items list of the ItemList it wraps.
        new ItemContainer(list).addItem(item);
        assertEquals(Arrays.asList(item), list.items);
    }

    /** A first tap before the camera is allowed only asks for it: no scan, no toast; the user allows it. */
    private static void allowCamera(BrowserActivity activity) {
        // Clears earlier toasts so the null check below sees only what this tap produced.
        ShadowToast.reset();
        assertNull(clickLogo(activity));
        assertNull(ShadowToast.getTextOfLatestToast());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Every permission that was requested is granted, so later taps go straight to the scan.
        shadowOf(activity.getApplication()).grantPermissions(asked);
    }

    /** Clicks the logo button; answers the scan it started, if any (a permission request may come first). */
    private static Intent clickLogo(BrowserActivity activity) {
        activity.logoView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Intents without a component are skipped. The first explicit one is taken as the scan,
        // and null means no explicit activity was started.
        while (started != null && started.getComponent() == null) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    private static CameraActivity startScan(BrowserActivity activity) {
        Intent scan = clickLogo(activity);
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());
        // Runs a full CameraActivity lifecycle on the scan intent so that its camera field is set
        // up.
        return Robolectric.buildActivity(CameraActivity.class, scan).setup().get();
    }

    /** android.hardware.Camera with no usable camera: open() throws when broken, else answers null. */
    @Implements(Camera.class)
    public static class NoCamera {
        /**
         * Read on every open() call; the test switches it between taps.
         */
        static boolean broken;

        @Implementation
        protected static Camera open() {
            if (broken) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return null;
        }
    }
}
