/*
 * Helpers for a saved file: a mime type guessed from the file's extension, and a dialog offering
 * to open the file in another app.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.MimeTypeMap;

import java.io.File;

import app.R;
import app.event.MessageRunnable;

public final class Config {
    public static int state;

    /** The file's mime type from its extension; any type when unknown. */
    public static String mimeTypeOf(File file) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased, so photo.JPG gives jpg. A name with no
        // dot gives the whole name, since lastIndexOf returns -1 and the substring starts at 0.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }

    /** Asks whether to open a saved file; yes opens it in another app (DialogClickHandler 0). */
    public static void openFile(Activity activity, File file) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.open_file_question, file.getName()))
                .setPositiveButton(R.string.ok, new DialogClickHandler(0, new MessageRunnable(activity, 0, file)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
