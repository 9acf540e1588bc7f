/*
 * Routes a dialog click by kind. first and second hold different types for each kind, so each case
 * casts them as it expects, and a wrong pairing throws ClassCastException.
 */
package app.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.dialog2.ContextMenuLongClickListener;
import app.dialog2.ImageMenuClickListener;
import app.dialog2.UpdateChecker;

/** Kind 0 allows a page's location request, 1 and 2 open a link, 3 is the system web view's image menu. */
public final class ContextMenuClickListener implements DialogInterface.OnClickListener {
    public final Object first;
    public final Object second;
    public final int kind;

    public ContextMenuClickListener(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    /**
     * Takes the last two arguments in the opposite order, so both orders build the same listener.
     */
    public ContextMenuClickListener(Object first, int kind, Object second) {
        this(first, second, kind);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Allows the origin held in second, without keeping the grant for later requests.
            case 0 -> ((GeolocationPermissionsCallback) first).invoke((String) second, true, false);
            case 1 -> openLink(((UpdateChecker) first).context, (String) second);
            // For kind 2 the roles flip: first is the link and second the activity.
            case 2 -> openLink((Activity) second, (String) first);
            // Every kind not matched above, not only 3, goes to the image menu with the pressed
            // item and the hit result's extra.
            default -> ImageMenuClickListener.choose(((ContextMenuLongClickListener) first).activity, dialog, which,
                    ((WebView.HitTestResult) second).getExtra());
        }
    }

    private static void openLink(Activity activity, String link) {
        // If no app can open the link, startActivity throws ActivityNotFoundException, which is
        // not caught here.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
