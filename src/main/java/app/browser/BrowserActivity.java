/*
 * Runs a configurable web-app shell that shows pages in either an X5 web view or the system web
 * view. onCreate applies the AppConfig window options, wires the toolbar and menu popup, registers
 * with EventBus, reads an entry URL from the launching intent, and may show alert, update, notice
 * and splash steps before the content appears. The runtime type of currentWebView is checked with
 * instanceof X5WebViewFrame, and that test picks the engine for loading, back navigation, button
 * state, destruction and file-upload callbacks. File-chooser and camera results arrive in
 * onActivityResult, which answers whichever pending callback is set and then clears it. Static
 * helpers resolve download file names over HTTP, parse Content-Disposition headers and open links
 * in other apps.
 */
package app.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.R;

import com.liulishuo.okdownload.DownloadTask;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import app.browser.web.ObservableWebView;
import app.browser.web.SystemWebViewWrapper;
import app.browser.x5.X5WebViewFrame;

import app.alert.AlertBuilder;
import app.dialog2.ActionHelper;
import app.dialog2.CancelListener;
import app.dialog2.ConfirmClickListener;
import app.dialog2.DelayedMessageHandler;
import app.dialog2.LinkHelper;
import app.dialog2.MessageEvent;
import app.dialog2.PrefsStore;
import app.dialog2.TouchListener;
import app.dialog2.UpdateChecker;
import app.dialog3.AlertDialogHost;
import app.dialog3.AlertParams;
import app.web.ButtonClickListener;
import app.web.ContextMenuClickListener;
import app.config.AppConfig;
import requester.PermissionRequester;
import checker.PermissionChecker;
import display.WindowInsetsHelper;
import org.greenrobot.eventbus.EventBus;
import app.event.MessageRunnable;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Listener objects are built with this activity and an integer code, so one listener class such as
 * ToolbarClickListener or DialogChoiceListener serves several buttons. State is kept in public
 * fields. Most methods assume onCreate has already found the views.
 */
public class BrowserActivity extends Activity {
    /**
     * Built once in the static block from two decoded entries.
     */
    public static final String[] storagePermissions;
    /**
     * Compiled case-insensitive in the static block. parseContentDisposition reads group 1 of a
     * match as the raw file name.
     */
    public static final Pattern fileNamePattern;
    /**
     * Static, so it is shared by every instance. It is seeded when the class loads, so handleExit
     * measures its two-second window from that moment until the first toast resets it.
     */
    public static long lastBackPressTime;
    public TextView titleText;
    public Button primaryButton;
    public Button secondaryButton;
    public Button tertiaryButton;
    public View bottomBar;
    /**
     * At most one permission dialog is kept. checkStoragePermission dismisses the previous one
     * before it builds a new one.
     */
    public AlertDialogHost permissionDialog;
    public DownloadTask downloadTask;
    /**
     * Set to this at the start of onCreate. handleExit and setFullScreen read it, so it is null
     * until onCreate has run.
     */
    public BrowserActivity hostActivity;
    /**
     * Single-URI upload callback for the X5 engine. Like the other two callbacks, it is answered
     * once and then set to null.
     */
    public ValueCallback uriCallback;
    /**
     * Multi-URI upload callback for the X5 engine. Where both X5 callbacks are set, it takes
     * priority over uriCallback.
     */
    public ValueCallback uriArrayCallback;
    /**
     * Upload callback used when currentWebView is not an X5WebViewFrame.
     */
    public android.webkit.ValueCallback<Uri[]> legacyUploadCallback;
    public PopupWindow menuPopup;
    public TextView footerText;
    public FrameLayout splashContainer;
    public WebView nativeWebView;
    public FrameLayout webViewHost;
    public ViewGroup loadingLayer;
    public ViewGroup contentLayer;
    /**
     * Target of a camera capture. onActivityResult hands it to the pending callback for request
     * code 11.
     */
    public Uri pendingCameraUri;
    /**
     * Its runtime type selects which of x5WebView and systemWebView handles a call. When it is
     * null, loadUrl returns without loading anything.
     */
    public ViewGroup currentWebView;
    public ObservableWebView x5WebView;
    public SystemWebViewWrapper systemWebView;
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton homeButton;
    public ImageButton menuButton;
    public ImageButton searchButton;
    public ImageView logoView;
    public EditText urlInput;
    /**
     * Parsed from the launching intent's data. When it is non-null, loadHomeUrl loads it instead
     * of the computed home URL.
     */
    public URL entryUrl;
    public final Handler mainHandler;
    public String currentUrl;
    public ProgressBar progressBar;
    /**
     * Written by checkStoragePermission and by onRequestPermissionsResult for request code 1.
     */
    public boolean permissionGranted;
    /**
     * Receives message 1 ten milliseconds after onCreate. onDestroy removes all of its pending
     * messages.
     */
    public final DelayedMessageHandler delayedHandler;

    static {
        storagePermissions = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};
        fileNamePattern = Pattern.compile(StringDecoder.decode(""), Pattern.CASE_INSENSITIVE);
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Both handlers are final, so they are assigned here. The delayed handler keeps a reference to
     * this activity.
     */
    public BrowserActivity() {
        this.mainHandler = WebGlobals.handler;
        this.currentUrl = "";
        this.progressBar = null;
        this.permissionGranted = false;
        this.delayedHandler = new DelayedMessageHandler(this);
    }

    /**
     * Returns true when the URL begins with any of four decoded prefixes, checked in turn. A null
     * URL throws NullPointerException on the first test.
     */
    public static boolean isAppScheme(BrowserActivity activity, String url) {
        if (url.startsWith(StringDecoder.decode(""))) {
            return true;
        } else if (url.startsWith(StringDecoder.decode(""))) {
            return true;
        } else if (url.startsWith(StringDecoder.decode(""))) {
            return true;
        } else {
            return url.startsWith(StringDecoder.decode(""));
        }
    }

    /**
     * Parses the string as an intent: URI and launches it. If no activity resolves it, a plain
     * intent is built from a decoded action with the same URI as data. Any exception, including
     * ActivityNotFoundException, is only logged.
     */
    public static void openIntentUri(BrowserActivity activity, String uri) {
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector means only intent filters choose the target,
            // never a class named inside the URI.
            intent.setComponent(null);
            intent.setSelector(null);
            // The fallback branch picks one of two intent forms depending on whether the URI
            // contains a decoded marker.
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                if (uri.contains(StringDecoder.decode(""))) {
                    intent = new Intent(StringDecoder.decode(""));
                    intent.setData(Uri.parse(uri));
                } else {
                    intent = new Intent(StringDecoder.decode(""), Uri.parse(uri));
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    public static String emptyString() {
        return "";
    }

    public static void noop(String first, String second) {
    }

    /**
     * Derives a file name from the last path segment of the URL, decoded as UTF-8 and cut at a
     * decoded marker. The fallback name is a decoded prefix and suffix around the absolute value
     * of the URL's hashCode, so the same URL always gives the same fallback name.
     */
    public static String fileNameFromUrl(String target) {
        try {
            URL url = new URL(target);
            String filename = url.getPath();
            if (filename.endsWith("")) {
                // Drops exactly one trailing character when the path ends with the tested suffix.
                filename = filename.substring(0, filename.length() - 1);
            }

            int slashIndex = filename.lastIndexOf('/');
            // Requires a slash with at least one character after it. For a path of /files/a.pdf
            // here, slashIndex is 6 and the length is 12, so the segment a.pdf is taken.
            if (slashIndex >= 0 && slashIndex < filename.length() - 1) {
                filename = filename.substring(slashIndex + 1);
                // URLDecoder also turns '+' into a space. A malformed percent escape throws and
                // falls through to the hash-based name.
                filename = URLDecoder.decode(filename, StandardCharsets.UTF_8.name());
                if (filename.contains("")) {
                    // Only the part before the first occurrence of the marker is kept.
                    slashIndex = filename.indexOf("");
                    filename = filename.substring(0, slashIndex);
                }

                return filename;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return StringDecoder.decode("") + Math.abs(target.hashCode()) + StringDecoder.decode("");
    }

    /**
     * Sends a request with 5-second connect and read timeouts and one extra request header. On a
     * 301, 302 or 303 it follows the redirect by recursing. Otherwise it takes the name from a
     * response header via parseContentDisposition and falls back to fileNameFromUrl. The network
     * I/O blocks, and on the main thread Android raises NetworkOnMainThreadException, which the
     * catch turns into the URL-derived name.
     */
    public static String resolveFileName(String target) {
        HttpURLConnection connection = null;

        String result;
        try {
            URL url = new URL(target);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(StringDecoder.decode(""));
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            int responseCode = connection.getResponseCode();
            String header;
            // HttpURLConnection follows same-protocol redirects on its own, so this branch mostly
            // sees redirects it will not follow, such as between http and https.
            if (responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != HttpURLConnection.HTTP_MOVED_TEMP && responseCode != HttpURLConnection.HTTP_SEE_OTHER) {
                header = connection.getHeaderField(StringDecoder.decode(""));
                // An absent, empty or unparseable header, or an empty parsed name, all fall back
                // to the name derived from the URL.
                if (header == null || header.isEmpty() || (header = parseContentDisposition(header)) == null || header.isEmpty()) {
                    header = fileNameFromUrl(target);
                }

                result = header;
                return result;
            }

            // follow the redirect
            header = connection.getHeaderField(StringDecoder.decode(""));
            // Each level of the recursion disconnects its own connection in the finally block
            // before returning the inner result.
            result = resolveFileName(header);
        } catch (Exception e) {
            e.printStackTrace();
            result = fileNameFromUrl(target);
            return result;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }

        return result;
    }

    /**
     * Lists the activities that match a decoded action and category, and launches the first one
     * whose lowercased application label contains any of three decoded substrings, naming it
     * explicitly. If none matches, it shows a chooser for an implicit intent, but only when
     * something resolves it, so that branch does not throw ActivityNotFoundException.
     */
    public static void openInOtherApp(Activity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        Intent queryIntent = new Intent(StringDecoder.decode(""), null);
        queryIntent.addCategory(StringDecoder.decode(""));
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String action = StringDecoder.decode("");
        // On Android 11 and later, package visibility rules can shorten this list, which leads to
        // the chooser fallback.
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo info : resolveInfos) {
                CharSequence label = packageManager.getApplicationLabel(info.activityInfo.applicationInfo);
                // Locale.ROOT keeps lowercasing independent of the device language.
                String lowerLabel = label.toString().toLowerCase(Locale.ROOT);
                if (lowerLabel.contains(StringDecoder.decode("")) || lowerLabel.contains(StringDecoder.decode("")) || lowerLabel.contains(StringDecoder.decode(""))) {
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.setData(Uri.parse(url));
                    ActivityInfo activityInfo = info.activityInfo;
                    intent.setClassName(activityInfo.packageName, activityInfo.name);
                    activity.startActivity(intent);
                    return;
                }
            }
        }

        Intent fallbackIntent = new Intent();
        fallbackIntent.setAction(action);
        fallbackIntent.setData(Uri.parse(url));
        if (fallbackIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(fallbackIntent, activity.getString(R.string.open_link_with_title)));
        }

    }

    /**
     * Extracts a file name from a Content-Disposition-style header. It first tries an extended
     * form whose regex gives a charset in group 1 and an encoded value in group 2. It then tries
     * fileNamePattern and strips one matching pair of surrounding quote characters. Both forms are
     * URL-decoded, so a%20b.txt becomes a b.txt. It returns null when nothing matches or when
     * decoding throws.
     */
    public static String parseContentDisposition(String header) {
        try {
            Matcher matcher;
            if (header.contains(StringDecoder.decode(""))) {
                matcher = Pattern.compile(StringDecoder.decode(""), Pattern.CASE_INSENSITIVE).matcher(header);
                if (matcher.find()) {
                    String charset = matcher.group(1);
                    String value = matcher.group(2);

                    try {
                        return URLDecoder.decode(value, charset);
                    } catch (UnsupportedEncodingException e) {
                        // The URLDecoder.decode(String, Charset) overload exists only from API 33.
                        // On older devices an unsupported charset falls through to the plain
                        // file-name pattern.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            return URLDecoder.decode(value, StandardCharsets.UTF_8);
                        }
                    }
                }
            }

            matcher = fileNamePattern.matcher(header);
            if (matcher.find()) {
                String name = matcher.group(1);
                // strip surrounding quotes
                if (name.startsWith("") && name.endsWith("") || name.startsWith("") && name.endsWith("")) {
                    return URLDecoder.decode(name.substring(1, name.length() - 1), StandardCharsets.UTF_8.name());
                }

                return URLDecoder.decode(name, StandardCharsets.UTF_8.name());
            }

            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * An alpha of 255 is fully opaque and 120 is about 47 percent, so a dimmed button shows that
     * history is empty in that direction. Only the engine that matches the type of currentWebView
     * is queried.
     */
    public final void updateNavButtons() {
        if (this.currentWebView instanceof X5WebViewFrame) {
            if (this.x5WebView.canGoBack()) {
                this.backButton.setAlpha(255);
            } else {
                this.backButton.setAlpha(120);
            }

            if (this.x5WebView.canGoForward()) {
                this.forwardButton.setAlpha(255);
            } else {
                this.forwardButton.setAlpha(120);
            }
        } else {
            if (this.systemWebView.canGoBack()) {
                this.backButton.setAlpha(255);
            } else {
                this.backButton.setAlpha(120);
            }

            if (this.systemWebView.canGoForward()) {
                this.forwardButton.setAlpha(255);
            } else {
                this.forwardButton.setAlpha(120);
            }
        }

    }

    /**
     * Resets permissionGranted and returns the state at this moment only. On API 30 and later it
     * needs all-files access and shows a dialog with close and settings buttons. On API 24 to 29
     * it checks one runtime permission and shows a dialog with only a settings button. On API 23
     * and below it grants at once, because sdk > M is false for M itself.
     */
    public final boolean checkStoragePermission() {
        this.permissionGranted = false;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // Dismissing the old dialog first keeps repeated calls from stacking dialogs on
                // screen.
                if (this.permissionDialog != null) {
                    this.permissionDialog.dismiss();
                    this.permissionDialog = null;
                }

                AlertBuilder builder = new AlertBuilder(this);
                AlertParams params = (AlertParams) builder.params;
                params.title = params.context.getText(R.string.alert_button_confirm);
                params.message = params.context.getText(R.string.permission_required_message);
                ButtonClickListener closeListener = new ButtonClickListener(6);
                params.negativeButtonText = params.context.getText(R.string.dialog_close_label);
                params.negativeButtonListener = closeListener;
                // Code 0 here and code 1 in the branch below let DialogChoiceListener tell the two
                // settings paths apart.
                DialogChoiceListener settingsListener = new DialogChoiceListener(0, this);
                params.positiveButtonText = params.context.getText(R.string.go_to_settings_label);
                params.positiveButtonListener = settingsListener;
                this.permissionDialog = builder.create();
                this.permissionDialog.show();
            } else {
                this.permissionGranted = true;
            }
        } else if (sdk > Build.VERSION_CODES.M) {
            if (PermissionChecker.check(this, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
                if (this.permissionDialog != null) {
                    this.permissionDialog.dismiss();
                    this.permissionDialog = null;
                }

                AlertBuilder builder = new AlertBuilder(this);
                AlertParams params = (AlertParams) builder.params;
                params.title = params.context.getText(R.string.alert_button_confirm);
                params.message = params.context.getText(R.string.permission_required_message);
                DialogChoiceListener settingsListener = new DialogChoiceListener(1, this);
                params.positiveButtonText = params.context.getText(R.string.go_to_settings_label);
                params.positiveButtonListener = settingsListener;
                this.permissionDialog = builder.create();
                this.permissionDialog.show();
            } else {
                this.permissionGranted = true;
            }
        } else {
            this.permissionGranted = true;
        }

        return this.permissionGranted;
    }

    /**
     * Re-sets the primary clip to itself and then replaces the text with an empty string. Any
     * exception, such as one raised when a null clip is passed back in, is swallowed, so a failure
     * does not propagate.
     */
    public final void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(StringDecoder.decode(""));
        if (clipboard != null) {
            try {
                clipboard.setPrimaryClip(clipboard.getPrimaryClip());
                clipboard.setText("");
            } catch (Exception e) {
            }
        }

    }

    /**
     * Runs only when the X5 view exists and returns an extension object. It passes two boolean
     * flags and an integer option, all with decoded keys, to one decoded misc method.
     */
    public final void applyX5Settings() {
        com.tencent.smtt.sdk.WebView webView = this.x5WebView;
        if (webView != null && webView.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(StringDecoder.decode(""), true);
            bundle.putBoolean(StringDecoder.decode(""), false);
            bundle.putInt(StringDecoder.decode(""), 2);
            IX5WebViewExtension extension = this.x5WebView.getX5WebViewExtension();
            extension.invokeMiscMethod(StringDecoder.decode(""), bundle);
        }

    }

    /**
     * With AppConfig.confirmExit set, it shows a two-button dialog. Otherwise it needs two back
     * presses within two seconds. A press at t=10000 ms shows the toast and records 10000. A press
     * at 11500 differs by 1500, so the app finishes and calls System.exit(0). A press at 12500
     * differs by 2500, so it only shows the toast again.
     */
    public final void handleExit() {
        if (AppConfig.confirmExit) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(this);
            dialog.title = this.hostActivity.getString(R.string.alert_button_confirm);
            dialog.message = this.getString(R.string.confirm_exit);
            String confirmText = this.hostActivity.getString(R.string.go_to_settings_label);
            DialogChoiceListener confirmListener = new DialogChoiceListener(3, this);
            dialog.positiveText = confirmText;
            dialog.positiveListener = confirmListener;
            String cancelText = this.getString(R.string.quit);
            ButtonClickListener cancelListener = new ButtonClickListener(7);
            dialog.negativeText = cancelText;
            dialog.negativeListener = cancelListener;
            dialog.show();
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.double_tap_exit_message), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            // System.exit ends the whole process, not just this activity.
            System.exit(0);
        }

    }

    /**
     * Starts analytics when the key test passes. It then builds one permission request from up to
     * four groups enabled in AppConfig.permissionFlags, but only above API 21 and only when the
     * flags split into exactly four parts. Boolean.parseBoolean treats anything other than true,
     * in any case, as false.
     */
    public final void initAnalyticsAndPermissions() {
        if (!AppConfig.umengKey.equals("")) {
            UMConfigure.init(this, 1, null);
        }

        if (AppConfig.checkPermissions && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            String[] flags = AppConfig.permissionFlags.split("");
            ArrayList<String> permissions = new ArrayList<>();
            boolean needsRequest;
            if (flags.length == 4) {
                boolean firstGroup = Boolean.parseBoolean(flags[0]);
                boolean secondGroup = Boolean.parseBoolean(flags[1]);
                boolean thirdGroup = Boolean.parseBoolean(flags[2]);
                boolean fourthGroup = Boolean.parseBoolean(flags[3]);
                if (firstGroup) {
                    String first = StringDecoder.decode("");
                    int firstState = PermissionChecker.check(this, first);
                    String second = StringDecoder.decode("");
                    needsRequest = !(firstState == PackageManager.PERMISSION_GRANTED && PermissionChecker.check(this, second) == PackageManager.PERMISSION_GRANTED);
                    permissions.add(first);
                    permissions.add(second);
                } else {
                    needsRequest = false;
                }

                if (secondGroup) {
                    String permission = StringDecoder.decode("");
                    // needsRequest = !(!needsRequest && granted) works as an OR. Once any added
                    // permission is ungranted it stays true, and an earlier true is never reset.
                    needsRequest = !(!needsRequest && PermissionChecker.check(this, permission) == PackageManager.PERMISSION_GRANTED);
                    permissions.add(permission);
                }

                if (thirdGroup) {
                    String permission = StringDecoder.decode("");
                    needsRequest = !(!needsRequest && PermissionChecker.check(this, permission) == PackageManager.PERMISSION_GRANTED);
                    permissions.add(permission);
                }

                if (fourthGroup) {
                    String first = StringDecoder.decode("");
                    String second = StringDecoder.decode("");
                    // With parts true,false,false,true, where the first group is granted and one
                    // of the fourth group is not, needsRequest ends true and all four permissions
                    // are requested, including the ones already granted.
                    needsRequest = !(!needsRequest && PermissionChecker.check(this, second) == PackageManager.PERMISSION_GRANTED && PermissionChecker.check(this, first) == PackageManager.PERMISSION_GRANTED);
                    permissions.add(second);
                    permissions.add(first);
                }
            } else {
                needsRequest = false;
            }

            if (needsRequest) {
                PermissionRequester.request(this, permissions.toArray(new String[0]));
            }
        }

    }

    /**
     * The maximum is 100, so a progress value is a percentage. If loading the custom drawable
     * fails, the default drawable stays and the method still completes.
     */
    public final void initProgressBar() {
        this.progressBar = findViewById(R.id.progressBar);
        this.progressBar.setMax(100);

        try {
            this.progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress_bar_states));
        } catch (Exception e) {
        }

    }

    /**
     * Returns true when it takes over the URL and false when the caller should go on with it. The
     * first prefix branch posts a script to the web view. The second saves a base64 image to the
     * gallery. Any other URL is probed over HTTP and handed to OpenExternalRunnable, unless the
     * probe fails, a header is missing or the content type contains a decoded marker.
     */
    public final boolean handleDownload(Activity activity, String url) {
        if (!AppConfig.downloadEnabled) {
            LinkHelper.showToast(activity, activity.getString(R.string.download_not_allowed));
            // A toast tells the user that downloads are off, and false leaves the URL to the
            // caller.
            return false;
        }

        if (url.startsWith(StringDecoder.decode(""))) {
            LinkHelper.showToast(this, activity.getString(R.string.downloading));
            if (url.startsWith(StringDecoder.decode(""))) {
                String script = StringDecoder.decode("") + url + StringDecoder.decode("") + url + StringDecoder.decode("");
                String message = StringDecoder.decode("") + script;
                // MessageRunnable code 9 runs on the web view's thread because it goes through
                // View.post. The URL is embedded twice into the script text.
                this.currentWebView.post(new MessageRunnable(this, 9, message));
            }
            // Returns true for any URL with the outer prefix, even when the inner prefix does not
            // match and nothing is posted.
            return true;
        }

        if (url.startsWith(StringDecoder.decode(""))) {
            LinkHelper.showToast(this, activity.getString(R.string.downloading));
            String savedPath = null;
            Object saved = null;
            Random random = new Random();
            StringBuffer nameBuffer = new StringBuffer();

            for (int index = 0; index < 10; ++index) {
                // nextInt(9) gives 0 to 8, so the ten-character name uses only the first nine
                // characters of the decoded alphabet.
                int charIndex = random.nextInt(9);
                nameBuffer.append(StringDecoder.decode("").charAt(charIndex));
            }

            String fileName = nameBuffer.toString();
            Bitmap bitmap;
            if (url.isEmpty()) {
                bitmap = null;
            } else {
                // When the URL contains the decoded separator, only the text after its first
                // occurrence is decoded as base64.
                byte[] bytes = Base64.decode(url.contains("") ? url.split("")[1] : url, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }

            if (bitmap == null) {
                ActionHelper.showToast(this, StringDecoder.decode(""));
            } else {
                int sdk = Build.VERSION.SDK_INT;
                String successMessage = StringDecoder.decode("");
                String mimeType = StringDecoder.decode("");
                String extension = StringDecoder.decode("");
                // From API 29 the image goes through MediaStore with a display name, MIME type and
                // relative path under Pictures, so no storage permission is needed for the write.
                if (sdk >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    values.put(StringDecoder.decode(""), fileName + extension);
                    values.put(StringDecoder.decode(""), mimeType);
                    values.put(StringDecoder.decode(""), Environment.DIRECTORY_PICTURES + StringDecoder.decode(""));
                    ContentResolver contentResolver = this.getContentResolver();
                    Uri result = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (result != null) {
                        try {
                            OutputStream outputStream = contentResolver.openOutputStream(result);
                            if (outputStream != null) {
                                // PNG is lossless, so the quality value 100 has no effect on the
                                // output.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                outputStream.close();
                                saved = result;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (saved != null) {
                        ActionHelper.showToast(this, successMessage);
                    }
                } else {
                    // Before API 29 the file is written directly into a subfolder of the public
                    // Pictures directory. The folder is created on demand.
                    File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File directory = new File(picturesDir, StringDecoder.decode(""));
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    File imageFile = new File(directory, fileName + extension);

                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                        boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        if (compressed) {
                            savedPath = imageFile.getAbsolutePath();
                            saved = savedPath;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (saved != null) {
                        // MediaScannerConnection indexes the new file so gallery apps can list it.
                        // The MediaStore path needs no scan because the insert already indexed it.
                        MediaScannerConnection.scanFile(this, new String[]{savedPath}, new String[]{mimeType}, new ScanCompletedListener());
                        ActionHelper.showToast(this, successMessage);
                    }
                }
            }
            // Returns true whether or not the image was saved. A failure is reported only through
            // the toast paths above.
            return true;
        }

        try {
            URL target = new URL(url);
            HttpURLConnection connection;
            if (url.startsWith(StringDecoder.decode(""))) {
                // The HTTPS cast only narrows the type. Both branches then use the same
                // HttpURLConnection calls.
                connection = (HttpsURLConnection) target.openConnection();
            } else {
                connection = (HttpURLConnection) target.openConnection();
            }

            connection.setRequestMethod("GET");
            // getHeaderFields sends the request. Like resolveFileName, this blocks and fails on
            // the main thread, which returns false through the catch.
            Map<String, List<String>> headerFields = connection.getHeaderFields();
            List<String> typeHeader = headerFields.get(StringDecoder.decode(""));
            if (typeHeader == null) {
                connection.disconnect();
                return false;
            }

            String typeText = typeHeader.toString();
            if (typeText.contains(StringDecoder.decode(""))) {
                connection.disconnect();
                return false;
            }

            List<String> otherHeader = headerFields.get(StringDecoder.decode(""));
            if (otherHeader != null) {
                // List.toString wraps the values, so a header holding one value v is recorded as
                // [v].
                LinkHelper.recordLink(url, otherHeader.toString());
            }

            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        OpenExternalRunnable runnable = new OpenExternalRunnable(this, activity, url);
        // Compares thread ids so the runnable runs at once on the main thread and is posted to the
        // shared handler from any other thread.
        if (WebGlobals.mainThreadId == android.os.Process.myTid()) {
            runnable.run();
        } else {
            WebGlobals.handler.post(runnable);
        }
        return true;
    }

    /**
     * Builds the home URL from AppConfig.defaultUrl and appends a short device token, then shows
     * the loading layer and hides the content layer. When the configured value contains the
     * separator, one candidate is picked uniformly at random, since nextInt(length) spans every
     * index. entryUrl, when present, is loaded instead, but currentUrl still holds the home URL.
     */
    public final void loadHomeUrl() {
        this.currentUrl = AppConfig.defaultUrl;
        if (this.currentUrl.contains("")) {
            String[] candidates = this.currentUrl.split("");
            Random random = new Random();
            this.currentUrl = candidates[random.nextInt(candidates.length)];
        }

        String url = this.currentUrl + (this.currentUrl.contains("") ? "" : "") + StringDecoder.decode("");

        // On newer Android versions Build.SERIAL usually reads as a fixed unknown value, so the
        // token then depends on the secure setting and the package name.
        String deviceId = Settings.Secure.getString(this.getContentResolver(), StringDecoder.decode("")) + this.getPackageName() + Build.SERIAL;

        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] hash = digest.digest(deviceId.getBytes());
            StringBuilder hexBuilder = new StringBuilder();

            for (int index = 0; index < hash.length; ++index) {
                // Masking with 255 turns the signed byte into 0 to 255. For example, -1 becomes ff
                // and 10 becomes a, which is padded to 0a, so every byte gives exactly two hex
                // digits.
                String hex = Integer.toHexString(hash[index] & 255);
                if (hex.length() < 2) {
                    hexBuilder.append(0);
                }

                hexBuilder.append(hex);
            }

            deviceId = hexBuilder.toString();
            // Keeps the first 10 hex characters, which is 5 digest bytes. If the algorithm is
            // unavailable, the catch leaves the unhashed concatenation to be appended instead.
            deviceId = deviceId.substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        this.currentUrl = url + deviceId;
        this.loadingLayer.setVisibility(View.VISIBLE);
        if (this.entryUrl == null) {
            this.loadUrl(this.currentUrl);
        } else {
            this.loadUrl(this.entryUrl.toString());
        }

        this.contentLayer.setVisibility(View.GONE);
    }

    /**
     * Called on the main thread by EventBus only while registered, that is from onCreate to
     * onDestroy. The two codes are tested independently: 33221 loads event.data and 332341 starts
     * PageCountdownTimer in mode 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(MessageEvent event) {
        if (event.code == 33221) {
            this.loadUrl(event.data);
        }

        if (event.code == 332341) {
            new PageCountdownTimer(this, 1).start();
        }
    }

    /**
     * Dispatches to the engine that matches currentWebView and then requests focus so key input
     * reaches the page. All exceptions are swallowed, so a failed load is silent.
     */
    public final void loadUrl(String url) {
        try {
            if (this.currentWebView == null) {
                return;
            }

            if (this.currentWebView instanceof X5WebViewFrame) {
                this.x5WebView.loadUrl(url);
            } else {
                this.systemWebView.loadUrl(url);
            }

            this.currentWebView.requestFocus();
        } catch (Exception ex) {
        }

    }

    /**
     * Handles only request code 10000. A ClipData result gives one URI per selected item. When a
     * data string is also present, that single URI replaces the list. For example, picking three
     * files with no data string gives three URIs, and a single pick gives one. A cancelled result
     * or null data delivers null, which tells the page that no file was chosen.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        String dataString;
        if (this.currentWebView instanceof X5WebViewFrame) {
            if (requestCode != 10000 || this.uriArrayCallback == null) {
                return;
            }

            if (resultCode == RESULT_OK && data != null) {
                dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];

                    for (int index = 0; index < clipData.getItemCount(); ++index) {
                        results[index] = clipData.getItemAt(index).getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            // The callback is cleared after it is answered so it is never invoked twice.
            this.uriArrayCallback.onReceiveValue(results);
            this.uriArrayCallback = null;
        } else if (requestCode == 10000 && this.legacyUploadCallback != null) {
            if (resultCode == RESULT_OK && data != null) {
                dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];

                    for (int index = 0; index < clipData.getItemCount(); ++index) {
                        results[index] = clipData.getItemAt(index).getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            this.legacyUploadCallback.onReceiveValue(results);
            this.legacyUploadCallback = null;
        }

    }

    /**
     * Code 11 is the camera path, which delivers pendingCameraUri to the array callback first,
     * then to the single X5 callback, or to the legacy callback. A cancelled result clears every
     * pending callback with null before the 10000 branch runs, so that branch then finds nothing
     * pending and returns early.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        String logMessage = StringDecoder.decode("") + requestCode + StringDecoder.decode("") + resultCode + StringDecoder.decode("") + data;
        Log.e("", logMessage);
        Uri result = null;
        if (resultCode == RESULT_OK) {
            if (this.currentWebView instanceof X5WebViewFrame) {
                if (requestCode == 11) {
                    if (this.uriArrayCallback != null) {
                        this.uriArrayCallback.onReceiveValue(new Uri[]{this.pendingCameraUri});
                        this.uriArrayCallback = null;
                    } else if (this.uriCallback != null) {
                        this.uriCallback.onReceiveValue(this.pendingCameraUri);
                        this.uriCallback = null;
                    }
                }
            } else if (requestCode == 11 && this.legacyUploadCallback != null) {
                this.legacyUploadCallback.onReceiveValue(new Uri[]{this.pendingCameraUri});
                this.legacyUploadCallback = null;
            }
        } else if (resultCode == RESULT_CANCELED) {
            this.cancelFileCallbacks();
        }

        if (requestCode == 10000) {
            if (this.currentWebView instanceof X5WebViewFrame) {
                if (this.uriCallback == null && this.uriArrayCallback == null) {
                    return;
                }

                // The single-URI X5 callback gets data.getData() only on RESULT_OK. Otherwise it
                // receives null.
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }

                if (this.uriArrayCallback != null) {
                    this.handleFileChooserResult(requestCode, resultCode, data);
                } else if (this.uriCallback != null) {
                    this.uriCallback.onReceiveValue(result);
                    this.uriCallback = null;
                }
            } else {
                if (this.legacyUploadCallback == null) {
                    return;
                }

                if (this.legacyUploadCallback != null) {
                    this.handleFileChooserResult(requestCode, resultCode, data);
                }
            }
        }

    }

    /**
     * Goes back in the active engine's history when it can and otherwise falls to handleExit. If
     * currentWebView is null, the instanceof test fails and the null check routes the call to
     * handleExit.
     */
    @Override
    public final void onBackPressed() {
        if (this.currentWebView instanceof X5WebViewFrame) {
            if (this.currentWebView != null && this.x5WebView.canGoBack()) {
                this.x5WebView.goBack();
            } else {
                handleExit();
            }
        } else if (this.currentWebView != null && this.systemWebView.canGoBack()) {
            this.systemWebView.goBack();
        } else {
            handleExit();
        }

    }

    /**
     * Configures the window and then inflates the layout and wires the controls. It shows the
     * optional alert, update and notice steps. When X5 is enabled it then either shows the splash
     * or finishes the setup and starts the page countdown. The returns at the brought-to-front
     * check and at the X5 test cut this sequence short.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostActivity = this;
        if (AppConfig.fullScreen) {
            int sdk = Build.VERSION.SDK_INT;
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            if (sdk >= Build.VERSION_CODES.P) {
                // WindowInsetsHelper adjusts the cutout attributes on API 28 and later before they
                // are written back to the window.
                WindowInsetsHelper.harmonyOSCutoff(attributes);
            }

            this.getWindow().setAttributes(attributes);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
            if (sdk > Build.VERSION_CODES.O) {
                // requestWindowFeature has to be called before setContentView, and setContentView
                // comes later in this method.
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }

            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (!"".equals(AppConfig.statusBarColor)) {
            // AppConfig.statusBarColor must be a string that Color.parseColor accepts, such as
            // #RRGGBB. Otherwise parseColor throws IllegalArgumentException.
            ActionHelper.setStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        }

        if (!"".equals(AppConfig.orientation)) {
            int orientation;
            // One configured value selects portrait and any other non-empty value selects
            // landscape. onKeyDown uses the same rule.
            if ("".equals(AppConfig.orientation)) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }

            this.setRequestedOrientation(orientation);
        }

        // When the launch only brought an existing task to the front, this new instance finishes
        // before inflating anything, and the running instance stays.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.finish();
            return;
        }

        Hashtable values = PrefsStore.values;
        String stateKey = StringDecoder.decode("");
        String state;
        if (values.containsKey(stateKey)) {
            state = (String) values.get(stateKey);
        } else {
            state = "";
        }

        // Consent is read from PrefsStore.values, and a missing key counts as an empty state. With
        // X5 disabled, consent is treated as given, so analytics and permissions start at once.
        boolean accepted = state.equals("");
        if (!AppConfig.x5Enabled) {
            accepted = true;
        }

        if (accepted) {
            this.initAnalyticsAndPermissions();
        }

        this.setContentView(R.layout.main);
        View menuView = this.getLayoutInflater().inflate(R.layout.menu_layout, null);
        this.menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.menuPopup.setOutsideTouchable(true);
        menuView.findViewById(R.id.menu_more).setOnClickListener(new ToolbarClickListener(this, 5));
        menuView.findViewById(R.id.menu_exit).setOnClickListener(new ToolbarClickListener(this, 11));
        EventBus eventBus = EventBus.getDefault();
        boolean registered;
        // The isRegistered check avoids a second register call, which EventBus rejects with an
        // exception.
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            try {
                // A null data URI throws NullPointerException here, which the generic catch
                // absorbs, so entryUrl stays null.
                String url = intent.getData().toString();
                this.entryUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception ex) {
            }
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ex) {
        }

        this.contentLayer = this.findViewById(R.id.content_layout);
        this.loadingLayer = this.findViewById(R.id.loading_layout);
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        if (!AppConfig.allowScreenshots) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        this.backButton = this.findViewById(R.id.buttonBack);
        this.forwardButton = this.findViewById(R.id.buttonForward);
        this.homeButton = this.findViewById(R.id.buttonHome);
        this.menuButton = this.findViewById(R.id.buttonMenu);
        this.urlInput = this.findViewById(R.id.editTextUrl);
        this.searchButton = this.findViewById(R.id.buttonSearch);
        this.logoView = this.findViewById(R.id.image_view);
        this.findViewById(R.id.header_bar).setVisibility(AppConfig.showHeaderBar ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.navigation_bar).setVisibility(AppConfig.showBottomBar ? View.VISIBLE : View.GONE);
        this.backButton.setOnClickListener(new ToolbarClickListener(this, 4));
        this.forwardButton.setOnClickListener(new ToolbarClickListener(this, 6));
        this.urlInput.setOnKeyListener(new SearchKeyListener(this));
        this.searchButton.setOnClickListener(new ToolbarClickListener(this, 7));
        this.urlInput.setOnFocusChangeListener(new SearchFocusListener(this));
        this.urlInput.addTextChangedListener(new UrlTextWatcher(this));
        this.menuButton.setOnClickListener(new ToolbarClickListener(this, 8));
        this.homeButton.setOnClickListener(new ToolbarClickListener(this, 9));
        this.logoView.setOnClickListener(new ToolbarClickListener(this, 10));
        // The message is queued on the main looper, so it is delivered only after onCreate has
        // returned and at least 10 ms have passed.
        this.delayedHandler.sendEmptyMessageDelayed(1, 10L);
        if (AppConfig.showAlert) {
            String alertMessage = AppConfig.alertMessage;
            String alertLink = AppConfig.alertLink;
            boolean cancelable = AppConfig.alertCancelable;
            // The builder already marks the dialog non-cancelable, so back presses and outside
            // taps never dismiss it. The cancelable value only reaches CancelListener.
            Dialog alertDialog = (new AlertDialog.Builder(this)).setTitle(this.getString(R.string.alert_button_confirm)).setMessage(alertMessage).setCancelable(false).setNegativeButton(this.getString(R.string.dialog_close_label), new CancelListener(cancelable)).setPositiveButton(this.getString(R.string.go_to_settings_label), new ContextMenuClickListener(alertLink, 2, this)).create();
            if (!cancelable) {
                alertDialog.setCancelable(false);
            }

            alertDialog.show();
        }

        if (AppConfig.checkUpdate) {
            String updateUrl = AppConfig.updateUrl;
            boolean forceUpdate = AppConfig.forceUpdate;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String permission = StringDecoder.decode("");
                if (PermissionChecker.check(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    // The request lists a decoded permission together with the one that was
                    // checked.
                    PermissionRequester.request(this, new String[]{StringDecoder.decode(""), permission});
                }
            }

            // UpdateChecker runs on its own thread so onCreate does not wait for it.
            UpdateChecker updateChecker = new UpdateChecker(forceUpdate, this, updateUrl);
            (new Thread(updateChecker)).start();
        }

        // The label lets the expired-notice path skip the rest of this block with break notice.
        notice:
        {
            if (AppConfig.showNotice) {
                String noticeLabel = AppConfig.noticeLabel;
                String noticeMessage = AppConfig.noticeMessage;
                String dateKey = StringDecoder.decode("");
                SharedPreferences preferences = this.getPreferences(0);
                String flagKey = StringDecoder.decode("");

                if (!preferences.getString(flagKey, "").equals("")) {
                    String storedDate = this.getPreferences(0).getString(dateKey, "");
                    // When the stored date is now or earlier, it shows a non-cancelable dialog and
                    // skips the rest of the notice steps. When the date is still in the future, it
                    // toasts the formatted expiry instead.
                    if ((new Date(storedDate)).compareTo(new Date()) <= 0) {
                        AlertDialog expiredDialog = (new AlertDialog.Builder(this)).create();
                        expiredDialog.setMessage(StringDecoder.decode(""));
                        expiredDialog.setTitle(StringDecoder.decode(""));
                        expiredDialog.setCancelable(false);
                        ConfirmClickListener confirmListener = new ConfirmClickListener(this, noticeLabel, noticeMessage);
                        expiredDialog.setButton(-2, StringDecoder.decode(""), confirmListener);
                        expiredDialog.show();
                        break notice;
                    }

                    String prefix = StringDecoder.decode("");
                    DateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
                    String expiry = this.getPreferences(0).getString(dateKey, "");
                    String toastText = prefix + dateFormat.format(new Date(expiry)) + StringDecoder.decode("");
                    Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
                }

                // saveNotice runs unless the first test passes and the stored key already equals
                // ActionHelper.getDeviceKey for this device.
                String savedValue = this.getPreferences(0).getString(StringDecoder.decode(""), "");
                if (savedValue.equals("")) {
                    String savedKey = this.getPreferences(0).getString(StringDecoder.decode(""), "");
                    if (!savedKey.equals(ActionHelper.getDeviceKey(this))) {
                        ActionHelper.saveNotice(this, noticeLabel, noticeMessage);
                    }
                } else {
                    ActionHelper.saveNotice(this, noticeLabel, noticeMessage);
                }
            }
        }

        int contentVisibility;
        // With X5 disabled, the content layer is hidden and onCreate returns at the X5 test below,
        // before any splash wiring.
        if (AppConfig.x5Enabled) {
            contentVisibility = View.VISIBLE;
        } else {
            contentVisibility = View.GONE;
        }

        this.contentLayer.setVisibility(contentVisibility);
        EditText touchTarget = new EditText(this);
        touchTarget.setOnTouchListener(new TouchListener(2));
        this.titleText = this.findViewById(R.id.remember_title);
        this.primaryButton = this.findViewById(R.id.privacy_checkbox);
        this.secondaryButton = this.findViewById(R.id.option_checkbox);
        this.tertiaryButton = this.findViewById(R.id.login_button);
        this.bottomBar = this.findViewById(R.id.bottom_policy_layout);
        if (!AppConfig.allowScreenshots) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (!AppConfig.x5Enabled) {
            return;
        }

        RelativeLayout registerLayout = this.findViewById(R.id.register_layout);
        ImageView loginLink = this.findViewById(R.id.login_link);
        this.nativeWebView = this.findViewById(R.id.settings_button);
        this.splashContainer = this.findViewById(R.id.register_button);
        TextView agreeView = this.findViewById(R.id.agree_and_continue);
        TextView codeView = this.findViewById(R.id.get_code_button);
        this.webViewHost = this.findViewById(R.id.settings_container);
        TextView footer = this.findViewById(R.id.phone_input_group);
        this.footerText = footer;
        // Without consent and with the splash enabled, the splash is shown and the footer is
        // hidden. Otherwise the splash is hidden.
        if (!accepted && AppConfig.splashEnabled) {
            if (footer != null) {
                footer.setVisibility(View.GONE);
            }

            FrameLayout splash = this.splashContainer;
            if (splash != null) {
                splash.setVisibility(View.VISIBLE);
            }
        } else {
            FrameLayout splash = this.splashContainer;
            if (splash != null) {
                splash.setVisibility(View.GONE);
            }

            if (AppConfig.splashEnabled) {
                Hashtable storedValues = PrefsStore.values;
                String restartKey = StringDecoder.decode("");
                String restartValue;
                if (storedValues.containsKey(restartKey)) {
                    restartValue = (String) storedValues.get(restartKey);
                } else {
                    restartValue = "";
                }

                // A set restart value launches a fresh BrowserActivity and finishes this one. This
                // method still goes on to wire the listeners below on the finishing instance.
                if (!restartValue.equals("")) {
                    this.startActivity(new Intent(this, BrowserActivity.class));
                    this.finish();
                }
            }
        }

        this.findViewById(R.id.agree_and_continue).setOnClickListener(new ToolbarClickListener(this, 12));
        this.findViewById(R.id.get_code_button).setOnClickListener(new ToolbarClickListener(this, 13));
        // Both SplashClickListener instances get the consent flag, so their behavior can differ
        // before and after acceptance.
        this.findViewById(R.id.login_link).setOnClickListener(new SplashClickListener(this, accepted, 0));
        this.findViewById(R.id.phone_input_group).setOnClickListener(new SplashClickListener(this, accepted, 1));
        this.findViewById(R.id.policy_link).setOnClickListener(new ToolbarClickListener(this, 14));
        this.findViewById(R.id.navigate_forward).setOnClickListener(new ToolbarClickListener(this, 0));
        this.findViewById(R.id.agree_checkbox_area).setOnClickListener(new ToolbarClickListener(this, 1));
        this.footerText.setVisibility(View.GONE);

        // The footer is hidden first and is shown again only when the splash is off or consent was
        // given and showFooter is set. Only then does the mode-0 countdown start.
        if (!AppConfig.splashEnabled || accepted) {
            this.footerText.setVisibility(AppConfig.showFooter ? View.VISIBLE : View.GONE);
            PageCountdownTimer countdownTimer = new PageCountdownTimer(this, 0);
            countdownTimer.start();
        }
    }

    /**
     * Clears pending delayed messages so none reach the activity after it is destroyed. It then
     * destroys the active engine's view and unregisters from EventBus before super.onDestroy.
     */
    @Override
    public final void onDestroy() {
        Handler handler = this.delayedHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (this.currentWebView != null) {
            if (this.currentWebView instanceof X5WebViewFrame) {
                this.x5WebView.destroy();
            } else {
                this.systemWebView.destroy();
            }
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Acts only on the back key while WebGlobals.backPending is set, and clears that flag first so
     * the special handling runs once. It restores the configured orientation and full-screen
     * state. With backNavigates, it steps back in history and refreshes the button alphas. Every
     * other case goes to the default handling, which ends in onBackPressed for the back key.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && WebGlobals.backPending) {
            WebGlobals.backPending = false;
            String orientation = AppConfig.orientation;
            if (!"".equals(orientation)) {
                this.setRequestedOrientation("".equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            this.setFullScreen(AppConfig.fullScreen);
            if (AppConfig.backNavigates) {
                if (this.currentWebView instanceof X5WebViewFrame) {
                    if (this.currentWebView != null && this.x5WebView.canGoBack()) {
                        this.x5WebView.goBack();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // updateNavButtons runs right after goBack so the dimmed state matches
                            // the new history position.
                            this.updateNavButtons();
                        }

                        return true;
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                } else if (this.currentWebView != null && this.systemWebView.canGoBack()) {
                    this.systemWebView.goBack();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        this.updateNavButtons();
                    }

                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Called instead of onCreate when a launch reuses this instance. The new data URI is loaded
     * only when a web view exists.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        if (intent != null && this.currentWebView != null && intent.getData() != null) {
            this.loadUrl(intent.getData().toString());
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Only request code 1 updates the flag, and only from the first result. An empty result array,
     * as from an interrupted request, counts as not granted.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            this.permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Focus comes back after dialogs, the notification shade or another app, and reapplying the
     * immersive flags then restores the full-screen layout.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (AppConfig.fullScreen && hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }

    /**
     * Shows the query in the input field, then checks four decoded markers in order and loads a
     * fixed decoded URL for the first match. The query text is not put into the loaded URL. When
     * no marker matches, nothing is loaded.
     */
    public final void searchOrLoad(String query) {
        this.urlInput.setText(query);
        if (query.contains(StringDecoder.decode(""))) {
            this.loadUrl(StringDecoder.decode(""));
        } else if (query.contains(StringDecoder.decode(""))) {
            this.loadUrl(StringDecoder.decode(""));
        } else if (query.contains(StringDecoder.decode(""))) {
            this.loadUrl(StringDecoder.decode(""));
        } else if (query.contains(StringDecoder.decode(""))) {
            this.loadUrl(StringDecoder.decode(""));
        }

    }

    /**
     * ActionHelper.prepareFileChooser runs before the list appears. DialogChoiceListener code 2
     * handles the camera, file and other choices. CancelHandler runs when the list is dismissed
     * without a choice.
     */
    public final void showUploadOptions() {
        ActionHelper.prepareFileChooser(this);
        String[] options = {this.getString(R.string.upload_camera), this.getString(R.string.upload_file), this.getString(R.string.upload_other)};
        AlertBuilder builder = new AlertBuilder(this);
        DialogChoiceListener optionListener = new DialogChoiceListener(2, this);
        AlertParams params = (AlertParams) builder.params;
        params.items = options;
        params.itemClickListener = optionListener;
        params.cancelListener = new CancelHandler(this);
        builder.create().show();
    }

    /**
     * Answers each pending callback of the active engine with null and clears it, so no pending
     * callback is left unanswered. With an X5 view both X5 callbacks are checked. Otherwise only
     * the legacy one is checked.
     */
    public final void cancelFileCallbacks() {
        if (this.currentWebView instanceof X5WebViewFrame) {
            if (this.uriArrayCallback != null) {
                this.uriArrayCallback.onReceiveValue(null);
                this.uriArrayCallback = null;
            }

            if (this.uriCallback != null) {
                this.uriCallback.onReceiveValue(null);
                this.uriCallback = null;
            }
        } else if (this.legacyUploadCallback != null) {
            this.legacyUploadCallback.onReceiveValue(null);
            this.legacyUploadCallback = null;
        }

    }

    /**
     * Toggles the header and navigation bars only when the configuration shows them, so bars that
     * are configured off stay hidden when leaving full screen. The progress bar is toggled in both
     * cases. With FLAG_FULLSCREEN as the mask, setFlags(FLAG_FULLSCREEN, mask) sets the flag and
     * setFlags(0, mask) clears it, leaving other window flags unchanged.
     */
    public final void setFullScreen(boolean fullScreen) {
        if (AppConfig.showHeaderBar) {
            this.findViewById(R.id.header_bar).setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        }

        if (AppConfig.showBottomBar) {
            this.findViewById(R.id.navigation_bar).setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        }

        this.findViewById(R.id.progressBar).setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        int flags;
        if (fullScreen) {
            flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            flags = 0;
        }

        this.hostActivity.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
