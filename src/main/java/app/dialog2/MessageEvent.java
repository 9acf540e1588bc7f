/*
 * An immutable event with a code and optional text; the one-argument constructor leaves data null.
 */
package app.dialog2;

/** An event on the EventBus: 33221 loads data as a url, 332341 starts the orientation timer. */
public final class MessageEvent {
    public final int code;
    public final String data;

    public MessageEvent(int code) {
        this(code, null);
    }

    public MessageEvent(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
