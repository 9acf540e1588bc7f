/*
 * Wraps the X5 controller so a tap handler can carry it as a single payload object.
 */
package app.browser;

import app.web.WebViewController;

/** Payload of the X5 bridge's image tap (MessageRunnable kind 3, shown by DelayedTask 3). */
public final class HolderWrapper {
    public final WebViewController holder;

    public HolderWrapper(WebViewController holder) {
        this.holder = holder;
    }
}
