/*
 * Abstract tab fragment that turns upload events from EventBus into abstract hooks and routes
 * retry and error clicks. All four subscribers run on the main thread. Start and success
 * subscriptions are sticky, so the last posted event of each type is delivered again whenever the
 * fragment registers, and start has priority 1, above the default 0. An error click opens a
 * confirm dialog whose positive button ends in onUploadStateChanged(false), while a retry click
 * goes straight to retryUpload.
 */
package app.live.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadProgressEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadResultEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadStartEvent;
import com.bilibili.bilibililive.bililivefollowing.publish.event.UploadSuccessEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HomeTagCallBackFragment<T extends FollowingBaseList, P extends FollowingActionListener> extends BaseTabFragment<T, P> implements RetryListener, Named {
    private static final String className = "com.bilibili.bilibililive.bililivefollowing.home.ui.exhibition.HomeTagCallBackFragment";

    protected abstract void onUploadAttach(int position);

    protected abstract void onUploadProgress(int progress);

    protected abstract void onUploadResult(UploadResultEvent.UploadResult result, String message);

    protected abstract void onUploadStateChanged(boolean screenOn);

    protected abstract void onUploadSuccess(UploadSuccessEvent event);

    protected abstract void retryUpload();

    /**
     * The negative button has no listener, so it only dismisses; the positive one goes through
     * DialogClickListener, which calls onRetryConfirmed.
     */
    private void showRetryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.bili_live_talent_retry));
        builder.setNegativeButton(getString(R.string.bili_live_following_cancel), null);
        builder.setPositiveButton(getString(R.string.bili_live_talent_ok), new DialogClickListener(this));
        builder.show();
    }

    /**
     * Both arguments are ignored.
     */
    final void onRetryConfirmed(DialogInterface dialog, int which) {
        onUploadStateChanged(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgressEvent(UploadProgressEvent event) {
        // The float is multiplied by 100 and truncated toward zero, e.g., 0.456 gives 45.
        onUploadProgress((int) (event.getProgress() * 100.0f));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadResultEvent(UploadResultEvent event) {
        onUploadResult(event.getUploadResult(), event.getMessage());
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onUploadStartEvent(UploadStartEvent event) {
        // An event without an uploader is ignored; otherwise the uploader's position goes to
        // onUploadAttach.
        if (event.getUploader() != null) {
            onUploadAttach(event.getUploader().getPosition());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUploadSuccessEvent(UploadSuccessEvent event) {
        onUploadSuccess(event);
    }

    @Override
    public void onRetryClick() {
        retryUpload();
    }

    @Override
    public void onErrorClick() {
        showRetryDialog();
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }
}
