/*
 * Registers itself as the refresh layout's pull handler in its constructor, so creating it is all
 * the setup needed. Both callbacks choose the web view by whether currentWebView is the X5 frame.
 */
package app.browser;

import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import app.browser.x5.X5WebViewFrame;

/** Pull-to-refresh of the web view: pulling reloads the page, DelayedTask 1 (X5) or 2 (system) ends the refresh. */
public final class RefreshHost implements PtrHandler {
    public final BrowserActivity activity;
    public final PtrClassicFrameLayout refreshLayout;

    public RefreshHost(BrowserActivity activity, PtrClassicFrameLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        refreshLayout.setPtrHandler(this);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The pull starts only when the chosen web view exists and its content is scrolled to the
        // top.
        View webView = activity.currentWebView instanceof X5WebViewFrame ? activity.x5WebView : activity.systemWebView;
        return webView != null && PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (activity.currentWebView instanceof X5WebViewFrame) {
            activity.x5WebView.reload();
            // The refresh indicator ends one second after reload is asked for, not when the page
            // finishes loading.
            frame.postDelayed(new DelayedTask(1, this), 1000L);
        } else {
            activity.systemWebView.reload();
            frame.postDelayed(new DelayedTask(2, this), 1000L);
        }
    }
}
