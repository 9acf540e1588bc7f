/*
 * Wraps the system web view's BrowserView so it can be carried as a single payload object.
 */
package app.browser;

import app.web.BrowserView;

/** Payload of the system bridge's image tap (MessageRunnable kind 4, shown by DelayedTask 4). */
public final class HostWrapper {
    public final BrowserView host;

    public HostWrapper(BrowserView host) {
        this.host = host;
    }
}
