/*
 * Non-cancelable upload progress dialog whose subclasses supply its labels; progress updates
 * either go straight to the upload view or become linear animations played one at a time from a
 * queue. complete() marks the upload done and calls onComplete right away in the direct mode, or
 * leaves it to the end of the last queued animation in the animated mode. The negative button
 * reports cancel, and the positive button, hidden until a failure is shown, reports retry.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.bilibili.bilibililive.videoclip.widgets.VideoUploadView;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.LinkedList;
import java.util.Queue;

@Instrumented
public abstract class UploadProgressDialog extends BaseDialog implements View.OnClickListener {
    private VideoUploadView uploadView;

    protected Button cancelButton;
    protected Button retryButton;
    // When set, progress updates are animated instead of applied directly
    protected boolean failed = true;
    private boolean cancelled = false;
    private UploadListener listener;
    /**
     * Last progress accepted for animation; smaller or equal values passed to setProgress are
     * dropped.
     */
    private float progress;

    // Progress animations are queued and played one after another
    private Animator currentAnimator;
    private Queue<Animator> animatorQueue = new LinkedList<>();

    public UploadProgressDialog(Context context) {
        super(context);
        setCancelable(false);

        uploadView = new VideoUploadView(context);
        uploadView.setProgressLabel(getMessageResId());
        uploadView.setFailedLabel(getRetryResId());
        setView(uploadView, 0, ScreenUtils.dpToPx(context, 20.0F), 0, ScreenUtils.dpToPx(context, 10.0F));
        // Both buttons are added with no dialog listener; onCreate attaches this dialog as their
        // click listener so taps reach onClick.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(getTitleResId()), (DialogInterface.OnClickListener) null);
    }

    @StringRes
    protected abstract int getTitleResId();

    public void setProgress(float progress) {
        if (progress <= this.progress) {
            return;
        }

        if (!failed) {
            uploadView.setProgress(progress);
            return;
        }

        // The duration is 2000 ms times the increase, so going from 0.25 to 0.75 takes 1000 ms;
        // each animation starts from the previous target, so queued steps join up.
        Animator animator = ObjectAnimator.ofFloat(uploadView, StringDecoder.decode(new byte[]{}), this.progress, progress).setDuration((long) (2000 * (progress - this.progress)));
        this.progress = progress;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
                if (cancelled && animatorQueue.size() == 0) {
                    listener.onComplete();
                } else {
                    startNextAnimator();
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animatorQueue.add(animator);
        startNextAnimator();
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Only the view and the retry button change here; retryButton is assigned in onCreate, so this
     * must run after the dialog is created.
     */
    protected void setFailed(boolean failed) {
        uploadView.setFailed(failed);
        retryButton.setVisibility(failed ? View.VISIBLE : View.GONE);
    }

    @StringRes
    protected abstract int getMessageResId();

    @StringRes
    protected abstract int getRetryResId();

    private void startNextAnimator() {
        // Starting only when nothing is running keeps animations strictly one after another.
        if (currentAnimator == null) {
            currentAnimator = animatorQueue.poll();
            if (currentAnimator != null) {
                currentAnimator.start();
            }
        }
    }

    public void showFailure() {
        setFailed(true);
    }

    public void complete() {
        // In animated mode, onComplete is left to onAnimationEnd.
        cancelled = true;
        if (!failed) {
            listener.onComplete();
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, UploadProgressDialog.class);
        if (v == cancelButton) {
            listener.onCancel();
        } else if (v == retryButton) {
            listener.onRetry();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelButton = getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(this);
        retryButton = getButton(DialogInterface.BUTTON_POSITIVE);
        retryButton.setOnClickListener(this);
        // Retry stays hidden until setFailed(true).
        retryButton.setVisibility(View.GONE);
    }

    public interface UploadListener {
        void onRetry();

        void onCancel();

        void onComplete();
    }

}
