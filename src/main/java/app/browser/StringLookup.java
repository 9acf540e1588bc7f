/*
 * Passes the text to StringDecoder.decode and returns that result.
 */
package app.browser;

/** Hidden strings stay hidden: hands on to StringDecoder. */
public final class StringLookup {
    public static String lookup(String text) {
        return StringDecoder.decode(text);
    }
}
