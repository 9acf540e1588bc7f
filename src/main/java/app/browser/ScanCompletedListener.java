/*
 * Logs the scanned file's path together with the content uri the media scanner gave it.
 */
package app.browser;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/** Told when a saved picture has been scanned into the gallery. */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i(StringLookup.lookup(""), path + " " + uri);
    }
}
