/*
 * A click listener that downloads one URL into the public Pictures directory and replaces any
 * download already held by the activity. While the task runs, the primary button is disabled and
 * the secondary button is enabled.
 */
package app.browser;

import android.os.Environment;
import android.view.View;

import com.liulishuo.okdownload.DownloadTask;

import java.io.File;

public final class DownloadClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final String url;

    public DownloadClickListener(BrowserActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void noop(String first, String second) {}

    @Override
    public final void onClick(View v) {
        // The previous task is cancelled before the field is overwritten, so it is not left
        // running unreferenced.
        if (this.activity.downloadTask != null) {
            this.activity.downloadTask.cancel();
        }
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs() creates any missing parent directories as well.
        if (!picturesDir.exists()) {
            picturesDir.mkdirs();
        }
        // Progress callbacks arrive at most every 100 ms on the UI thread. A file that was already
        // fully downloaded is fetched again rather than skipped.
        this.activity.downloadTask = new DownloadTask.Builder(this.url, picturesDir).setFilename(BrowserActivity.resolveFileName(this.url)).setMinIntervalMillisCallbackProcess(100).setPassIfAlreadyCompleted(false).setAutoCallbackToUIThread(true).build();
        this.activity.downloadTask.enqueue(new DownloadCallback(this));
        this.activity.primaryButton.setEnabled(false);
        this.activity.secondaryButton.setEnabled(true);
        blank();
    }
}
