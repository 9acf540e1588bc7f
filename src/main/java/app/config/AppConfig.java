/*
 * Static, mutable settings read directly across the app. Every value here is only a starting
 * default, since any code can assign these public fields, and a change is seen at the next read.
 */
package app.config;

/** The app's settings. */
public final class AppConfig {
    /**
     * Both urls point at the loopback address, so they reach only a server running on the device
     * itself.
     */
    public static String defaultUrl = "http://127.0.0.1:8080/";
    public static String updateUrl = "http://127.0.0.1:8080/update.xml";
    /** Selects the X5 web view (true) or the system one (false), and the start screen. */
    public static boolean x5Enabled = true;
    public static boolean splashEnabled = true;
    public static boolean showFooter = true;
    public static boolean fullScreen = false;
    /**
     * statusBarColor and orientation are kept as text; nothing in this class parses them.
     */
    public static String statusBarColor = "";
    public static String orientation = "";
    /** "false" keeps landscape after full-screen video, anything else portrait. */
    public static String orientationSetting = "true";
    public static boolean showHeaderBar = true;
    public static boolean showBottomBar = true;
    public static boolean allowScreenshots = true;
    public static boolean backNavigates = true;
    public static boolean confirmExit = true;
    public static boolean blockFullscreen = false;
    /**
     * showPopup, checkPermissions, checkUpdate and showAlert all start false.
     */
    public static boolean showPopup = false;
    public static boolean cacheEnabled = true;
    public static boolean checkPermissions = false;
    public static String permissionFlags = "";
    public static String umengKey = "";
    public static boolean checkUpdate = false;
    public static boolean forceUpdate = false;
    public static boolean showAlert = false;
    public static String alertMessage = "";
    public static String alertLink = "";
    public static boolean alertCancelable = true;
    /** The registration check: always on. */
    public static boolean showNotice = true;
    public static String noticeLabel = "Registration";
    public static String noticeMessage = "Send the device identifier to get a registration code.";
    public static boolean downloadEnabled = true;
    public static boolean imageMenuEnabled = true;
    public static String inAppUrlPatterns = "";
    public static String customScript = "";
    public static boolean skipBaseScript = false;
    public static String userAgent = "";
}
