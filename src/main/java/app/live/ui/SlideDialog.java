/*
 * Base for dialogs whose content slides in and out. Subclasses assign enterAnimation and
 * exitAnimation and start them on contentLayout, and while either one runs the dialog swallows
 * touches and ignores Back. The exit path reports completion through onDismissComplete whether or
 * not an exit animation exists.
 */
package app.live.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

public abstract class SlideDialog<T extends SlideDialog<T>> extends BaseCenterDialog2<T> {

    protected View contentView;
    /**
     * These padding values are kept here for subclasses to apply to their root layout.
     */
    protected int paddingBottom;
    protected int paddingTop;
    protected int paddingLeft;
    protected int paddingRight;
    protected Animation enterAnimation;
    protected Animation exitAnimation;
    /**
     * Milliseconds, applied to each animation at the moment it is started.
     */
    protected long animationDuration = 300L;
    protected boolean isEntering;
    protected boolean isExiting;

    public SlideDialog(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so nothing in the dialog reacts to touches during a
        // slide.
        if (isExiting || isEntering) return true;
        return super.dispatchTouchEvent(ev);
    }

    protected void startEnterAnimation() {
        if (enterAnimation != null) {
            enterAnimation.setDuration(animationDuration);
            // A new listener replaces any earlier one on each call, and isEntering covers the span
            // from animation start to animation end.
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isEntering = true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    isEntering = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentLayout.startAnimation(enterAnimation);
        }
    }

    protected void startExitAnimation() {
        if (exitAnimation != null) {
            exitAnimation.setDuration(animationDuration);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isExiting = true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    isExiting = false;
                    onDismissComplete();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            contentLayout.startAnimation(exitAnimation);
        } else {
            // With no exit animation the dismissal completes at once.
            onDismissComplete();
        }
    }

    @Override
    public void onBackPressed() {
        if (isExiting || isEntering) return;
        super.onBackPressed();
    }
}
