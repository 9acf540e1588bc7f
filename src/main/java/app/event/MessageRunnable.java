/*
 * Runs one queued action, picked by kind. payload is cast to the type that kind expects, so a
 * mismatched payload throws ClassCastException.
 */
package app.event;

import app.browser.BrowserActivity;
import app.browser.DelayedTask;

/**
 * Work handed to the main thread: kind 0 carries a file to open, 1 grants a system page's permission
 * request, 2 an X5 page's, 3 and 4 show the image hint (DelayedTask), 9 loads a script url.
 */
public final class MessageRunnable implements Runnable {
    public final Object context;
    public final int kind;
    public final Object payload;
    public final Object file;

    public MessageRunnable(Object context, int kind, Object payload) {
        this.context = context;
        this.kind = kind;
        this.payload = payload;
        // file is only a second reference to payload.
        this.file = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1 -> {
                android.webkit.PermissionRequest request = (android.webkit.PermissionRequest) payload;
                // Grants every resource the page asked for, not a subset.
                request.grant(request.getResources());
            }
            case 2 -> {
                com.tencent.smtt.export.external.interfaces.PermissionRequest request =
                        (com.tencent.smtt.export.external.interfaces.PermissionRequest) payload;
                request.grant(request.getResources());
            }
            // DelayedTask receives the kind and this runnable, so payload and context travel with
            // it.
            case 3, 4 -> new DelayedTask(kind, this).run();
            // Here context must be a BrowserActivity and payload the url string.
            case 9 -> ((BrowserActivity) context).loadUrl((String) payload);
            // Any other kind, 0 included, does nothing in run.
            default -> {
            }
        }
    }
}
