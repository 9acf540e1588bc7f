/*
 * Returns its argument unchanged, so decoding never alters a string.
 */
package app.browser;

/** Hidden strings stay hidden: hands the text back as it is given. */
public final class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
