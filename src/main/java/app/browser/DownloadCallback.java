/*
 * Turns OkDownload's callbacks for one task into text in the activity's title view: the file name
 * at start, the percent on connect and on each progress step, and the end cause last. When the
 * task ends, the primary button is enabled again and the secondary is disabled. Unless the task
 * was cancelled, a DelayedTask of kind 0 is also posted to run 1.5 seconds later.
 */
package app.browser;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

/** Reports an image download in the bottom bar and hides the bar once the task has ended. */
public final class DownloadCallback extends DownloadListener1 {
    public final DownloadClickListener clickListener;

    public DownloadCallback(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        clickListener.activity.titleText.setText(task.getFilename());
    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        progress(task, currentOffset, totalLength);
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        // A total length of zero or less means the length is unknown, so 0% shows instead of
        // dividing by zero; 512 of 2048 bytes gives 25.
        long percent = totalLength > 0 ? currentOffset * 100 / totalLength : 0;
        clickListener.activity.titleText.setText(task.getFilename() + " " + percent + "%");
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        BrowserActivity activity = clickListener.activity;
        activity.titleText.setText(task.getFilename() + " " + cause);
        activity.primaryButton.setEnabled(true);
        activity.secondaryButton.setEnabled(false);
        // A cancelled task leaves the bar showing, with no delayed task posted.
        if (cause != EndCause.CANCELED) {
            activity.bottomBar.postDelayed(new DelayedTask(0, this), 1500L);
        }
    }
}
