/*
 * Thin wrappers over ActionHelper's toast and message, plus a shared table mapping urls to
 * headers.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public final class LinkHelper {
    /** Links handed on to other apps, with the header their server sent. */
    public static final Hashtable<String, String> links = new Hashtable<>();

    public static void showToast(Context context, String text) {
        ActionHelper.showToast(context, text);
    }

    public static void showMessage(Activity activity, String message) {
        ActionHelper.showMessage(activity, message);
    }

    public static void recordLink(String url, String header) {
        // Hashtable throws NullPointerException for a null url or header, and a url recorded again
        // replaces its earlier header.
        links.put(url, header);
    }
}
