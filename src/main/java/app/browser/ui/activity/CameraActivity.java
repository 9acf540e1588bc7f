/*
 * Opens the default camera, shows its preview on a SurfaceView and tries to decode every preview
 * frame with ZXing. The first frame that decodes posts its text on EventBus as code 33221 and
 * finishes the activity. The preview starts only once the surface exists, in surfaceCreated, and
 * onDestroy releases the camera whenever one was opened.
 */
package app.browser.ui.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import app.R;
import app.dialog2.MessageEvent;

/** Scans a code from the camera's preview frames and hands its text to the browser (event 33221). */
public class CameraActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * One reader is used for every frame and reset after each attempt, so no state from a failed
     * frame carries into the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = Camera.open();
        if (camera == null) {
            // no back-facing camera: Camera.open() answers null
            Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
        // The callback is registered before the preview starts; frames begin arriving once
        // surfaceCreated starts the preview.
        camera.setPreviewCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // Without a display surface the preview cannot run, so the activity closes.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is read with no crop and no mirroring; its first width*height bytes are
        // taken as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            EventBus.getDefault().post(new MessageEvent(33221, result.getText()));
            finish();
        } catch (ReaderException notYet) {
            // no code in this frame: wait for the next one
        } finally {
            reader.reset();
        }
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            // Clearing the callback before stopping keeps late frames from reaching onPreviewFrame
            // after the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
        super.onDestroy();
    }
}
