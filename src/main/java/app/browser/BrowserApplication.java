/*
 * Runs once per process before any activity starts. It records the app context and main thread id
 * in WebGlobals, loads stored choices into PrefsStore, then installs the OkDownload singleton.
 */
package app.browser;

import android.app.Application;

import com.liulishuo.okdownload.OkDownload;

import app.dialog2.PrefsStore;

public final class BrowserApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        WebGlobals.appContext = this;
        WebGlobals.mainThreadId = android.os.Process.myTid();
        PrefsStore.load(this);
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(this).build());
        } catch (IllegalArgumentException alreadySet) {
            // one OkDownload per process: a second start keeps the first
        }
    }
}
