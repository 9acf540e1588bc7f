/*
 * A click listener whose action number picks one browser activity command, so one class serves
 * many buttons. The commands cover showing or hiding the native web view, and cancelling a
 * download. They also cover back, forward and reload on whichever web engine is current, and
 * reloading the current URL. Further commands change the screen orientation, exit, open the camera
 * after permission and availability checks, and show the privacy notice. The last one hides the
 * splash, stores a preference value and then starts the home page.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.util.Hashtable;

import app.R;

import app.browser.ui.activity.CameraActivity;
import app.browser.x5.X5WebViewFrame;
import app.dialog2.ActionHelper;
import app.dialog2.LinkHelper;
import app.dialog2.PrefsStore;

import requester.PermissionRequester;

public final class ToolbarClickListener implements View.OnClickListener {
    /**
     * Values 0 to 13 have their own branches; any other value behaves like 0.
     */
    public final int action;
    public final BrowserActivity activity;

    public ToolbarClickListener(BrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
        blank();
    }

    public static void noop(String first, String second) {}

    public static String blank() {
        return "";
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                this.activity.webViewHost.setVisibility(View.VISIBLE);
                blank();
                this.activity.nativeWebView.loadUrl(StringLookup.lookup(""));
                blank();
                break;
            }
            case 1: {
                this.activity.webViewHost.setVisibility(View.GONE);
                blank();
                break;
            }
            // Action 2 resets the download buttons, cancels any running task and hides the bottom
            // bar. Action 3 does the same but leaves the bar visible.
            case 2: {
                this.activity.primaryButton.setEnabled(true);
                this.activity.secondaryButton.setEnabled(false);
                if (this.activity.downloadTask != null) {
                    this.activity.downloadTask.cancel();
                }
                this.activity.bottomBar.setVisibility(View.GONE);
                blank();
                break;
            }
            case 3: {
                this.activity.primaryButton.setEnabled(true);
                this.activity.secondaryButton.setEnabled(false);
                if (this.activity.downloadTask != null) {
                    this.activity.downloadTask.cancel();
                }
                blank();
                break;
            }
            case 4: {
                // The type of currentWebView decides the engine: an X5WebViewFrame means
                // x5WebView, and anything else means the system web view. When no view is current,
                // neither branch acts.
                if (this.activity.currentWebView instanceof X5WebViewFrame) {
                    if ((this.activity.currentWebView != null) && (this.activity.x5WebView.canGoBack())) {
                        this.activity.x5WebView.goBack();
                    }
                } else if ((this.activity.currentWebView != null) && (this.activity.systemWebView.canGoBack())) {
                    this.activity.systemWebView.goBack();
                }
                blank();
                break;
            }
            case 5: {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                blank();
                break;
            }
            case 6: {
                if (this.activity.currentWebView instanceof X5WebViewFrame) {
                    if ((this.activity.currentWebView != null) && (this.activity.x5WebView.canGoForward())) {
                        this.activity.x5WebView.goForward();
                    }
                } else if ((this.activity.currentWebView != null) && (this.activity.systemWebView.canGoForward())) {
                    this.activity.systemWebView.goForward();
                }
                blank();
                break;
            }
            case 7: {
                // Unlike back and forward, reload has no null check, so a null currentWebView
                // falls through to the system web view.
                if ((this.activity.currentWebView instanceof X5WebViewFrame)) {
                    this.activity.x5WebView.reload();
                } else {
                    this.activity.systemWebView.reload();
                }
                blank();
                break;
            }
            case 8: {
                // The current URL is reloaded through the activity only while some web view is
                // current.
                if (this.activity.currentWebView != null) {
                    this.activity.loadUrl(this.activity.currentUrl);
                }
                blank();
                break;
            }
            case 9: {
                this.activity.handleExit();
                blank();
                break;
            }
            case 10: {
                blank();
                String[] permissions = {StringLookup.lookup("")};
                // On Android 6.0 and later, the runtime permission must be granted first. Without
                // it, the request is shown and this tap stops here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ActionHelper.hasPermissions(this.activity, permissions)) {
                    PermissionRequester.request(this.activity, permissions);
                    break; // the camera is tried on a tap once it is allowed
                }
                boolean cameraAvailable = true;
                Camera camera = null;
                // The camera is probed by opening it, and any exception marks it unavailable.
                // Camera.open() can also return null, which still counts as available here. A
                // camera that opened is released at once before CameraActivity starts.
                try {
                    camera = Camera.open();
                } catch (Exception e) {
                    cameraAvailable = false;
                }
                if (cameraAvailable && (camera != null)) {
                    camera.release();
                }
                if (cameraAvailable) {
                    this.activity.startActivity(new Intent(this.activity, CameraActivity.class));
                } else {
                    Toast.makeText(this.activity, this.activity.getString(R.string.camera_unavailable), Toast.LENGTH_SHORT).show();
                }
                blank();
                break;
            }
            case 11: {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                blank();
                break;
            }
            case 12: {
                LinkHelper.showMessage(this.activity, this.activity.getString(R.string.privacy_notice));
                blank();
                break;
            }
            case 13: {
                this.activity.splashContainer.setVisibility(View.GONE);
                // The same key and value go to the in-memory PrefsStore.cache and to shared
                // preferences. commit() writes synchronously before the home page loads.
                Hashtable cache = PrefsStore.cache;
                blank();
                noop("", "");
                String key = StringLookup.lookup("");
                blank();
                noop("", "");
                cache.put(key, "");
                blank();
                noop("", "");
                SharedPreferences.Editor editor = this.activity.getSharedPreferences(StringLookup.lookup(""), Context.MODE_PRIVATE).edit();
                editor.putString(key, "");
                editor.commit();
                // The home page load and the analytics and permission setup happen only after the
                // value has been stored.
                this.activity.loadHomeUrl();
                this.activity.initAnalyticsAndPermissions();
                blank();
                break;
            }
            default: {
                this.activity.webViewHost.setVisibility(View.VISIBLE);
                blank();
                this.activity.nativeWebView.loadUrl(StringLookup.lookup(""));
                blank();
                break;
            }
        }
    }
}
