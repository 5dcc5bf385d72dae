/*
 * Inflates an error layout from a view stub on first use and shows it as a retry screen with enter
 * and exit animations. dismiss inflates the views, sets the icon, message and retry button, then
 * animates the container in. A click on retry plays the exit animation and runs the caller's
 * action once that animation's duration has passed. The view fields are set only by inflateViews,
 * so each method that touches them runs after it.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class ErrorStateView {

    /**
     * Kept until inflation; once inflated, the stub is removed from its parent, and inflateViews
     * uses that to tell whether inflation already happened.
     */
    private ViewStub viewStub;
    private LinearLayout container;
    private TextView messageText;
    private Button retryButton;
    private LinearLayout contentLayout;
    private ImageView icon;

    /**
     * The application context is kept rather than the given one, so this object does not hold a
     * reference to an activity; it is used only for resources and animations.
     */
    private Context appContext;

    public ErrorStateView(Context context, ViewStub viewstub) {
        appContext = context.getApplicationContext();
        viewStub = viewstub;
    }

    /**
     * Runs at most once: after a successful inflate contentLayout is non-null. If the stub has no
     * parent, nothing is inflated and the fields stay as they were.
     */
    private void inflateViews() {
        if (contentLayout == null && viewStub.getParent() != null) {
            View view = viewStub.inflate();
            container = ButterKnife.findById(view, R.id.bili_app_layout_error_container);
            icon = ButterKnife.findById(view, R.id.bili_app_layout_error_img);
            messageText = ButterKnife.findById(view, R.id.bili_app_layout_error_text_1);
            retryButton = ButterKnife.findById(view, R.id.bili_app_layout_error_retry_button);
            contentLayout = ButterKnife.findById(view, R.id.bili_app_layout_error_content);
            // Clears the container's background.
            container.setBackgroundDrawable(null);
        }
    }

    /**
     * 切换到重试状态, 点击重试按钮时执行 retryAction
     *
     * @param retryAction 重试的Action
     */
    private void bindRetry(final Runnable retryAction) {
        // Restores visibility, enabled state and margins before the retry content is set, so any
        // earlier changes to them do not carry over.
        resetLayout();
        icon.setImageResource(R.drawable.bili_default_image_tv);
        messageText.setText(R.string.msg_no_network);
        retryButton.setText(R.string.retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded by two tracking hooks before the action runs.
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ErrorStateView.class);
                // With a null action the button still records clicks but does nothing else.
                if (retryAction != null) {
                    retryAction.run();
                }
            }
        });
    }

    private void resetLayout() {
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(R.string.msg_no_network);
        retryButton.setEnabled(true);
        // The cast truncates the pixel value; for example, if the dimension resolves to 48px, the
        // content's left margin becomes 48 and the button's top margin 24.
        int margin_24 = (int) appContext.getResources().getDimension(R.dimen.margin_24);
        ((ViewGroup.MarginLayoutParams) messageText.getLayoutParams()).topMargin = 0;
        ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams()).leftMargin = margin_24;
        ((ViewGroup.MarginLayoutParams) retryButton.getLayoutParams()).topMargin = margin_24 / 2;
        // Assigning layout-param fields directly does not trigger a new layout pass, so one is
        // requested here.
        contentLayout.requestLayout();
    }

    /**
     * 显示容器并播放进入动画
     *
     * @return 进入动画
     */
    private Animation startEnterAnimation() {
        // Cancels any animation still running on the container so the enter animation starts from
        // its beginning.
        container.clearAnimation();
        container.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.bili_app_layout_error_enter);
        container.startAnimation(animation);
        return animation;
    }

    @NonNull
    public Animation startExitAnimation() {
        // Public entry point, so it inflates the views itself before using the container.
        inflateViews();
        container.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.bili_app_layout_error_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Makes the container visible for the exit animation even if it was hidden when
                // the animation started.
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the container from layout when the exit animation finishes.
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(animation);
        return animation;
    }

    /**
     * 显示重试状态并播放进入动画; 点击重试后播放退出动画, 动画结束后执行 dismissAction
     */
    public void dismiss(final Runnable dismissAction) {
        inflateViews();
        bindRetry(new Runnable() {
            @Override
            public void run() {
                Animation animation = startExitAnimation();
                // The dismiss action is scheduled by the animation's duration rather than by a
                // listener; for example, with a 300 ms exit animation it runs 300 ms after the
                // retry click.
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dismissAction != null) {
                            dismissAction.run();
                        }
                    }
                }, animation.getDuration());
            }
        });
        // Started only after the retry button is bound, so the button already responds when the
        // container appears.
        startEnterAnimation();
    }
}
