/*
 * A Runnable whose kind picks one of several small UI jobs, so a single class can be posted for
 * different delayed work. Kind 0 hides the download bottom bar, reached through a
 * DownloadCallback. Kinds 1 and 2 both end a pull-to-refresh on a RefreshHost. Kind 3 and any
 * other value show the image hint toast, using a context taken from a MessageRunnable payload.
 */
package app.browser;

import android.content.Context;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import app.R;
import app.event.MessageRunnable;

import app.dialog2.ActionHelper;

public final class DelayedTask implements Runnable {
    public final int kind;
    /**
     * Its runtime type must match kind, because run() casts it without checking.
     */
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        blank();
    }

    public static String blank() {
        return "";
    }

    public static void noop(String first, String second) {}

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((DownloadCallback) this.target).clickListener.activity.bottomBar.setVisibility(View.GONE);
                blank();
                break;
            }
            case 1: {
                PtrClassicFrameLayout layout = ((RefreshHost) this.target).refreshLayout;
                layout.refreshComplete();
                blank();
                break;
            }
            case 2: {
                PtrClassicFrameLayout layout = ((RefreshHost) this.target).refreshLayout;
                layout.refreshComplete();
                blank();
                break;
            }
            case 3: {
                // Kind 3 expects the payload to be a HolderWrapper.
                Context context = ((HolderWrapper) ((MessageRunnable) this.target).payload).holder.context;
                ActionHelper.showToast(context, context.getString(R.string.image_hint));
                blank();
                break;
            }
            // Any kind above 3 ends up here and expects the payload to be a HostWrapper.
            default: {
                Context context = ((HostWrapper) ((MessageRunnable) this.target).payload).host.context;
                ActionHelper.showToast(context, context.getString(R.string.image_hint));
                blank();
            }
        }
    }
}
