/*
 * Shows a non-focusable tip bubble (an ArrowTextView) just below and to the right of an anchor
 * view, sliding it in horizontally. One handler on the main looper carries two delayed tasks: an
 * auto-dismiss after 8 s and an optional timeout callback after 60 s. release() removes both
 * tasks, drops the listener and nulls the handler. For this reason, setTimeoutListener and
 * showAnchored must be called before any release or dismiss.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.PopupWindow;

public class TipPopup extends PopupWindow {

    private TimeoutListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fires the timeout listener if one is still set. release() clears the listener, which stops
     * later calls.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTimeout();
            }
        }
    };
    /**
     * Auto-dismiss runs the animated (non-immediate) path.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss(false);
        }
    };

    private int anchorX;
    private ArrowTextView arrowView;

    public TipPopup(Context context) {
        super(context);
        arrowView = new ArrowTextView(context);
        arrowView.setText(context.getString(R.string.live_draw_icon_tip));
        arrowView.setTextColor(context.getResources().getColor(R.color.white));
        // Padding is 30 raw px on each side, not dp.
        arrowView.setPadding(30, 30, 30, 30);
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        arrowView.setGravity(Gravity.CENTER);
        // The bubble is measured up front so that showAnchored can use getMeasuredWidth before any
        // layout pass.
        arrowView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        setContentView(arrowView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
        // A style of 0 turns off the window animation, leaving only the custom slide.
        setAnimationStyle(0);
    }

    private void slideIn(final View view, int offset) {
        // Slides from the given offset back to 0 over 500 ms. The overshoot tension of 1.5 makes
        // it pass 0 slightly before settling.
        Animator animator = ObjectAnimator.ofFloat(view, StringDecoder.decode(new byte[]{}), offset, 0).setDuration(500);
        animator.setInterpolator(new OvershootInterpolator(1.5f));
        animator.start();
    }

    public void release() {
        // After the first release the handler is null, so later calls return at once.
        if (handler == null) {
            return;
        }
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (dismissTask != null) {
            handler.removeCallbacks(dismissTask);
        }
        listener = null;
        handler = null;
    }

    public void showAnchored(View anchorView) {
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        // Example: the anchor is at x 600 with width 80, and the bubble measures 300. That gives
        // 600 + 80 - 300 + 15 = 395, so the bubble's right edge sits 15 px past the anchor's. With
        // the anchor at y 100 and height 80, y is 190.
        int locationX = anchorLocation[0] + anchorView.getWidth() - arrowView.getMeasuredWidth() + 15;
        int locationY = anchorLocation[1] + anchorView.getHeight() + 10;
        // ArrowTextView puts its apex at its width minus half this value. With the 15 px overhang,
        // the apex lands 15 px right of the anchor's centre.
        arrowView.setAnchorViewWidth(anchorView.getMeasuredWidth());
        showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, locationX, locationY);
        anchorX = locationX;
        // The slide starts offset by the popup's own screen x, so it enters from that distance.
        slideIn(arrowView, anchorX);
        scheduleAutoDismiss();
        Analytics2.report(new AnalyticsEvent.Builder().name(StringDecoder.decode(new byte[]{})).build());
    }

    public void setTimeoutListener(TimeoutListener listener) {
        this.listener = listener;
        // The timeout is scheduled when the listener is set, not when the popup is shown.
        handler.postDelayed(timeoutTask, 60000);
    }

    private void scheduleAutoDismiss() {
        handler.postDelayed(dismissTask, 8000);
    }

    /**
     * release() runs first, so neither pending task can fire during or after closing. The
     * non-immediate path only slides the content out and sets it to GONE. The popup window itself
     * is closed only on the immediate path.
     */
    public void dismiss(boolean immediate) {
        release();
        if (isShowing()) {
            if (!immediate) {
                slideOutAndHide(arrowView, anchorX);
            } else {
                super.dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        // The no-argument dismiss, as called by PopupWindow and by callers, always closes the
        // window at once.
        this.dismiss(true);
    }

    private void slideOutAndHide(final View view, int distance) {
        Animator animator = ObjectAnimator.ofFloat(view, StringDecoder.decode(new byte[]{}), 0, distance).setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the 300 ms slide ends, the view is hidden only if it still has a context.
                if (view != null && view.getContext() != null) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
