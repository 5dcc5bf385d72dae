/*
 * Shows progress in a non-cancelable dialog built in code: an icon, a title, a horizontal bar from
 * 0 to MAX and two buttons. setPercent animates the bar from its current value to the new one,
 * building the views first if the dialog was never shown, and an animation that reaches MAX
 * reports onUploadFinished. showError sets a flag that reveals the retry button, either at once or
 * when the views are built. A retry click clears the flag again before calling onRetry.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog: its bar runs to the percent it is given; cancel and, after an error, retry go to the callback,
 * which also hears when the bar is full.
 */
public abstract class BaseProgressDialog extends Dialog {
    /**
     * The bar's range; setPercent scales its fraction by this, so 0.5 becomes 50.
     */
    private static final int MAX = 100;

    public interface Callback {
        void onCancel2();

        void onRetry();

        void onUploadFinished();
    }

    private Callback callback;
    /**
     * Animation length in milliseconds for each setPercent; a change applies from the next call
     * on.
     */
    private int duration = 300;
    private ProgressBar progressBar;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    private ValueAnimator animator;
    /**
     * Set by showError and kept until a retry click, so an error reported before onCreate still
     * shows the retry button once it is built.
     */
    private boolean failed;

    public BaseProgressDialog(Context context) {
        super(context);
        // Back presses and outside touches do not close the dialog, and the cancel button only
        // calls onCancel2, so closing is left to the callback.
        setCancelable(false);
    }

    @DrawableRes
    protected abstract int getLayoutId();

    @StringRes
    protected abstract int getTitleResId();

    @StringRes
    protected abstract int getPositiveTextResId();

    @StringRes
    protected abstract int getNegativeTextResId();

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, or the platform rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels, e.g. 32 px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        // The subclass's resource is shown as the icon's image.
        icon.setImageResource(getLayoutId());
        root.addView(icon);
        titleView = new TextView(context);
        titleView.setText(getTitleResId());
        root.addView(titleView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(MAX);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        negativeButton.setText(getNegativeTextResId());
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel2();
                }
            }
        });
        buttons.addView(negativeButton);
        positiveButton = new Button(context);
        positiveButton.setText(getPositiveTextResId());
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before onRetry, so a showError raised during the retry shows the button
                // again.
                failed = false;
                positiveButton.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
        positiveButton.setVisibility(failed ? View.VISIBLE : View.GONE);
        buttons.addView(positiveButton);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * percent is a fraction: 0.425 gives Math.round(42.5) = 43, and 1.2 gives 120, which is capped
     * to 100.
     */
    public void setPercent(float percent) {
        if (progressBar == null) {
            // Dialog.create runs onCreate without showing the dialog, so progressBar exists even
            // for an update sent before showDialog.
            create();
        }
        int target = Math.min(MAX, Math.round(percent * MAX));
        if (animator != null) {
            // A running animation is dropped so that only one drives the bar; the new one starts
            // from wherever the old one left it.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(progressBar.getProgress(), target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        // Only an animation toward a full bar can report completion.
        if (target >= MAX) {
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancelling an animator also calls onAnimationEnd, so this flag keeps a run
                    // cut off by a later setPercent from reporting a finish.
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled && callback != null) {
                        callback.onUploadFinished();
                    }
                }
            });
        }
        animator.start();
    }

    public void showDialog() {
        // Showing is skipped while the dialog is already up, so this may be called on every
        // update.
        if (!isShowing()) {
            show();
        }
    }

    public void showError() {
        failed = true;
        // Before onCreate there is no button yet; onCreate reads failed instead.
        if (positiveButton != null) {
            positiveButton.setVisibility(View.VISIBLE);
        }
    }
}
