/*
 * Holds a shared zero-length int array that callers can reuse instead of allocating a new one.
 */
package app.browser;

public abstract class BrowserUtils {
    public static final int[] emptyArray = new int[0];

    static {
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void noop(String first, String second) {}
}
