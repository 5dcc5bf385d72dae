/*
 * Full-screen dialog with two side panels: the user picks one by swiping horizontally, tapping an
 * arrow or tapping a panel, then confirms it by tapping or swiping up on the indicator. onCreate
 * sizes the window, binds the views, reads the user's rating and picks the starting mode, in that
 * order. The fields mode, rating and animating are shared by every handler. The rating gates
 * confirmation: at least 1 for the left mode, at least 2 for the right. Confirming bounces the
 * indicator, plays the exit animations, dismisses the dialog and then reports the confirmed mode
 * to the listener.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;

public class SlideToggleDialog extends Dialog {

    ImageView indicator;
    ImageView topIcon;
    ImageView bottomIcon;
    TextView ratingText;
    TextView statusText;
    ImageView closeButton;
    ImageView leftArrow;
    ImageView rightArrow;
    View topPanel;
    View bottomPanel;
    View leftPanel;
    View rightPanel;
    View glowView;
    View lowBadge;
    View midBadge;

    /**
     * Window width in pixels, read in onCreate; used to center panels and to park the right panel.
     */
    int screenWidth;
    /**
     * 46 dp in pixels, set in onCreate; the left panel parks this far from the left edge and the
     * right panel this far from the right edge.
     */
    float panelOffset;
    /**
     * Parsed in loadRating. Below 1 no mode can be confirmed, from 1 the left mode can, and from 2
     * the right mode can too.
     */
    float rating;

    public static final int MODE_RIGHT = 2;
    public static final int MODE_LEFT = 1;
    /**
     * Assigned as soon as a slide starts, not when it ends, so the slide's end callback already
     * sees the new side.
     */
    int mode;
    GestureDetector gestureDetector;
    /**
     * Set only by the constructor; if either flag is true, horizontal swiping is enabled and the
     * right panel and arrows stay visible.
     */
    boolean leftEnabled;
    boolean rightEnabled = false;
    OnModeChangedListener modeListener;
    /**
     * Lock against overlapping animations: set when a parking animation or the indicator bounce
     * starts, cleared when a slide ends or is cancelled and when the exit animation ends. While it
     * is true, slides and confirmation are refused.
     */
    boolean animating = false;

    /**
     * Attached to the indicator bounce. On start it takes the lock and hides the panel that was
     * not chosen, plus the arrows, both texts and the close button, so only the chosen side
     * remains during the exit. It never releases the lock itself.
     */
    Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
            if (isLeftMode()) {
                rightPanel.setVisibility(View.GONE);
            } else {
                leftPanel.setVisibility(View.GONE);
            }
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            ratingText.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public SlideToggleDialog(Context context, boolean leftEnabled, boolean rightEnabled) {
        this(context, leftEnabled, rightEnabled, R.style.LiveDialog_Transparent);
    }

    public SlideToggleDialog(Context context, boolean leftEnabled, boolean rightEnabled, int themeResId) {
        super(context, themeResId);
        // The detector only sees events that onTouchEvent forwards to it.
        gestureDetector = new GestureDetector(context, new GestureHandler());
        this.leftEnabled = leftEnabled;
        this.rightEnabled = rightEnabled;
    }

    public static SlideToggleDialog show(Context context, boolean leftEnabled) {
        return show(context, leftEnabled, false);
    }

    /**
     * The third argument becomes rightEnabled. Dialog.show runs onCreate on first display, so the
     * returned dialog already has its views bound and its rating loaded.
     */
    public static SlideToggleDialog show(Context context, boolean leftEnabled, boolean isResumeFronCoachRoom) {
        SlideToggleDialog dialog = new SlideToggleDialog(context, leftEnabled, isResumeFronCoachRoom);
        dialog.show();
        return dialog;
    }

    /**
     * Needs a user from AccountManager and throws IllegalStateException when there is none.
     * ratingValue must parse as a float or parseFloat throws. ratingText shows the raw string, so
     * bindViews must already have run.
     */
    private void loadRating() {
        AccountManager manager = AccountManager.getInstance(getContext());
        UserInfo user = manager.getUserInfo();
        if (user == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}));
        }
        rating = Float.parseFloat(user.ratingValue);
        ratingText.setText(getContext().getResources().getString(R.string.rating_value, user.ratingValue));
    }

    /**
     * Turns gestures on the dialog window into panel slides or into confirming the indicator.
     */
    class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // distanceX is the previous x minus the current x, so a negative value means the
            // finger moved right. Example: a move of 15 px to the right gives -15 < -10, so a
            // right-mode dialog slides to the left mode. A leftward move larger than the touch
            // slop slides a left-mode dialog to the right mode.
            if (Math.abs(distanceX) > Math.abs(distanceY) && (leftEnabled || rightEnabled)) {
                if (distanceX < -10 && !isLeftMode() && !animating) {
                    slideToLeft(200);
                } else if (distanceX > slop && isLeftMode() && !animating) {
                    slideToRight(200);
                }
            } else if (distanceY > slop && isTouchOnIndicator(e1)) {
                onIndicatorTapped();
                return true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps outside the indicator do nothing, and the default result is returned either
            // way.
            if (isTouchOnIndicator(e)) {
                onIndicatorTapped();
            }
            return super.onSingleTapUp(e);
        }

    }

    private boolean isLeftMode() {
        if (mode == MODE_LEFT) {
            return true;
        }
        return false;
    }

    /**
     * Parks the left panel and centers the right one. Only the parking set carries
     * animatorListener, so the slide's end handling runs once.
     */
    private void slideToRight(int duration) {
        animateLeftPanel(duration);
        animateRightPanelCenter(duration);
        mode = MODE_RIGHT;
    }

    /**
     * Mirror of slideToRight: parks the right panel, centers the left one and ends in MODE_LEFT.
     */
    private void slideToLeft(int duration) {
        animateLeftPanelCenter(duration);
        animateRightPanel(duration);
        mode = MODE_LEFT;
    }

    /**
     * Must run after setContentView and before loadRating and initState, which both use these
     * fields.
     */
    private void bindViews() {
        topIcon = (ImageView) findViewById(R.id.top_panel_icon);
        bottomIcon = (ImageView) findViewById(R.id.bottom_panel_icon);
        indicator = (ImageView) findViewById(R.id.indicator);
        ratingText = (TextView) findViewById(R.id.rating_text);
        statusText = (TextView) findViewById(R.id.status_text);
        closeButton = (ImageView) findViewById(R.id.close_button);
        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        leftPanel = findViewById(R.id.left_panel);
        rightPanel = findViewById(R.id.right_panel);
        topPanel = findViewById(R.id.top_panel);
        bottomPanel = findViewById(R.id.bottom_panel);
        glowView = findViewById(R.id.glow_textview);
        lowBadge = findViewById(R.id.low_shadow);
        midBadge = findViewById(R.id.mid_shadow);

        // The close button, both arrows and both panels share one listener, which dispatches on
        // the view id.
        closeButton.setOnClickListener(clickListener);
        leftArrow.setOnClickListener(clickListener);
        rightArrow.setOnClickListener(clickListener);
        leftPanel.setOnClickListener(clickListener);
        rightPanel.setOnClickListener(clickListener);
    }

    private void initState() {
        // This value is overwritten at once, because every branch of the posted runnable slides
        // and each slide sets mode.
        if (leftEnabled) {
            mode = MODE_RIGHT;
        } else {
            mode = MODE_LEFT;
        }
        // Posting waits until after layout, when panel widths and positions are known. The 1 ms
        // slides are near-instant but still fire animatorListener, which sets the arrows,
        // indicator and text. Example: leftEnabled true, rightEnabled false, rating 2.5 gives
        // slideToRight; with rating 1.5 it gives slideToLeft.
        indicator.post(new Runnable() {

            @Override
            public void run() {
                if (rightEnabled) {
                    slideToLeft(1);
                } else if (leftEnabled && rating >= 2) {
                    slideToRight(1);
                } else {
                    slideToLeft(1);
                }
            }
        });

        // With neither side enabled only the left panel shows, with no arrows, and GestureHandler
        // ignores horizontal swipes.
        if (!leftEnabled && !rightEnabled) {
            rightPanel.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        // Example: rating 1.5 shows only the mid badge. Rating 0.5 shows both badges, the yellow
        // triangle and the pause text.
        if (rating < 2) {
            midBadge.setVisibility(View.VISIBLE);
            if (rating < 1) {
                indicator.setImageResource(R.drawable.big_yellow_triangle);
                statusText.setText(R.string.takeapause);
                lowBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The listener is called once, after the exit animation ends and the dialog is dismissed, with
     * the confirmed mode.
     */
    public void setOnModeChangedListener(OnModeChangedListener l) {
        modeListener = l;
    }

    public static interface OnModeChangedListener {
        public void onModeChanged(int mode);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each click is first reported to ClickTracker and the crash-trail hook, then handled
            // by view id.
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, SlideToggleDialog.class);
            int id = v.getId();
            if (id == R.id.close_button) {
                //close current dialog
                cancel();
            } else if (id == R.id.left_arrow) {
                //left arrow
                if (!isLeftMode() && !animating) {
                    slideToLeft(200);
                }
            } else if (id == R.id.right_arrow) {
                //right arrow
                if (isLeftMode() && !animating) {
                    slideToRight(200);
                }
            } else if (id == R.id.left_panel) {
                // Tapping the panel that is already centered, or tapping while an animation runs,
                // tries to confirm instead. onIndicatorTapped itself refuses while animating.
                if (!isLeftMode() && !animating) {
                    slideToLeft(200);
                } else {
                    onIndicatorTapped();
                }
            } else if (id == R.id.right_panel) {
                if (isLeftMode() && !animating) {
                    slideToRight(200);
                } else {
                    onIndicatorTapped();
                }

            }
        }
    };

    /**
     * Starts the confirm sequence only when no animation runs and the rating meets the current
     * mode's threshold; otherwise it does nothing.
     */
    private void onIndicatorTapped() {
        if (!animating) {
            if (isRatingEnough()) {
                animateIndicatorOut();
            }
        }
    }

    /**
     * Example: rating 1.5 passes in the left mode (needs 1) and fails in the right mode (needs 2).
     */
    private boolean isRatingEnough() {
        if (mode == MODE_LEFT) {
            if (rating >= 1) {
                return true;
            }
        } else {
            if (rating >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the event's coordinates with the indicator's bounds from getX/getY, which include
     * any translation. The strict comparisons leave out points exactly on the edge.
     */
    private boolean isTouchOnIndicator(MotionEvent event) {
        if (event.getX() > indicator.getX()
                && event.getY() > indicator.getY()
                && event.getX() < indicator.getX() + indicator.getWidth()
                && event.getY() < indicator.getY() + indicator.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Parks the right panel. The third animator runs from its current x to screenWidth − width −
     * panelOffset; the other two run from 1 to 0.7. Example: 1080 − 400 − 138 = 542. This set
     * carries animatorListener, so its end finishes a slideToLeft.
     */
    private void animateRightPanel(int duration) {
        float startX = rightPanel.getX();
        float endX = screenWidth - rightPanel.getWidth() - panelOffset;
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(rightPanel, StringDecoder.decode(new byte[]{}), 1f, 0.7f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rightPanel, StringDecoder.decode(new byte[]{}), 1f, 0.7f);
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(rightPanel, "", startX, endX);
        AnimatorSet set = new AnimatorSet();
        set.addListener(animatorListener);
        set.setDuration(duration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animatorX, animatorY, animatorTranslateX);
        set.start();

    }

    private void animateRightPanelCenter(int duration) {
        float startX = rightPanel.getX();
        // Integer division: width 1080 and panel width 401 give 540 − 200 = 340.
        float endX = (screenWidth / 2) - (rightPanel.getWidth() / 2);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(rightPanel, StringDecoder.decode(new byte[]{}), 0.7f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rightPanel, StringDecoder.decode(new byte[]{}), 0.7f, 1f);
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(rightPanel, "", startX, endX);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animatorX, animatorY, animatorTranslateX);
        set.start();
    }

    /**
     * Parks the left panel. The third animator runs from its current x to panelOffset; the other
     * two run from 1 to 0.7. It carries animatorListener, so its end finishes a slideToRight.
     */
    private void animateLeftPanel(int duration) {
        float startX = leftPanel.getX();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(leftPanel, StringDecoder.decode(new byte[]{}), 1f, 0.7f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(leftPanel, StringDecoder.decode(new byte[]{}), 1f, 0.7f);
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(leftPanel, "", startX, panelOffset);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        //firstly set listener, then set playTogether
        set.addListener(animatorListener);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animatorX, animatorY, animatorTranslateX);
        set.start();
    }

    /**
     * Centers the left panel with the same integer arithmetic as animateRightPanelCenter, with the
     * two other animators going back from 0.7 to 1.
     */
    private void animateLeftPanelCenter(int duration) {
        float startX = leftPanel.getX();
        float endX = (screenWidth / 2) - (leftPanel.getWidth() / 2);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(leftPanel, StringDecoder.decode(new byte[]{}), 0.7f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(leftPanel, StringDecoder.decode(new byte[]{}), 0.7f, 1f);
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(leftPanel, "", startX, endX);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animatorX, animatorY, animatorTranslateX);
        set.start();
    }

    /**
     * Runs the exit on the selected side's icon: the top icon in the left mode, the bottom one in
     * the right mode.
     */
    private void dismissWithAnimation() {
        ImageView iconView;
        View panel;
        if (mode == MODE_LEFT) {
            iconView = topIcon;
            panel = topPanel;
        } else {
            iconView = bottomIcon;
            panel = bottomPanel;
        }
        // Moves up by the panel's height over 300 ms, then fades over 200 ms starting at 300 ms,
        // 500 ms in all. AnimationSet(false) keeps each child's own interpolator.
        TranslateAnimation translateAnim = new TranslateAnimation(0f, 0f, 0f, -panel.getHeight());
        translateAnim.setInterpolator(new AccelerateInterpolator());
        translateAnim.setDuration(300);
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
        alphaAnim.setStartOffset(300);
        alphaAnim.setDuration(200);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Releases the lock, dismisses, and only then notifies the listener, so the
                // callback runs with the dialog already closed.
                animating = false;
                dismiss();
                if (modeListener != null) {
                    modeListener.onModeChanged(mode);
                }
            }
        });
        // fillAfter keeps the icon moved and faded until the dialog disappears.
        animationSet.setFillAfter(true);

        iconView.startAnimation(animationSet);
    }

    /**
     * Attached only to the parking sets, so it runs once per slide. On end it updates the arrow
     * images, pulses the indicator, sets the indicator, text and badge from the new mode's
     * threshold, and releases the lock.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isLeftMode()) {
                leftArrow.setImageResource(R.drawable.front);
                rightArrow.setImageResource(R.drawable.back__1);
                pulseIndicator();
                // Left threshold 1: rating 1.2 gives the green triangle and hides the low badge;
                // rating 0.8 gives yellow and shows it.
                if (rating >= 1) {
                    indicator.setImageResource(R.drawable.big_green_triangle);
                    statusText.setText(R.string.use_back_camera);
                    lowBadge.setVisibility(View.GONE);
                } else {
                    indicator.setImageResource(R.drawable.big_yellow_triangle);
                    lowBadge.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.takeapause);
                }
            } else {
                leftArrow.setImageResource(R.drawable.front__2);
                rightArrow.setImageResource(R.drawable.back);
                pulseIndicator();
                // Right threshold 2; only the mid badge is toggled here, while the low badge keeps
                // whatever state it had.
                if (rating >= 2) {
                    indicator.setImageResource(R.drawable.big_green_down_triangle);
                    statusText.setText(R.string.use_back_camera);
                    midBadge.setVisibility(View.GONE);

                } else {

                    indicator.setImageResource(R.drawable.big_yellow_triangle);
                    midBadge.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.takeapause);
                }
            }
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled slide releases the lock without updating images or text.
            animating = false;
        }
    };

    /**
     * Two pairs of 100 ms animators on the indicator: 1.0 to 1.1, then 1.1 back to 1.0 after the
     * first pair, 200 ms in all.
     */
    private void pulseIndicator() {
        ObjectAnimator ox1 = ObjectAnimator.ofFloat(indicator, StringDecoder.decode(new byte[]{}), 1.0f, 1.1f);
        ObjectAnimator oy1 = ObjectAnimator.ofFloat(indicator, StringDecoder.decode(new byte[]{}), 1.0f, 1.1f);
        ObjectAnimator ox2 = ObjectAnimator.ofFloat(indicator, StringDecoder.decode(new byte[]{}), 1.1f, 1.0f);
        ObjectAnimator oy2 = ObjectAnimator.ofFloat(indicator, StringDecoder.decode(new byte[]{}), 1.1f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(100);
        set.play(ox1).with(oy1);
        set.play(ox2).with(oy2);
        set.play(ox2).after(ox1);
        set.start();
    }

    /**
     * Three 50 ms steps on glowView, each swapping its ring drawable when it starts. The first
     * step also makes the view visible, and the last one hides it when it ends. It runs only when
     * the right mode is confirmed.
     */
    private void animateGlowPulse() {
        ObjectAnimator animOut = ObjectAnimator.ofFloat(glowView, StringDecoder.decode(new byte[]{}), 1.0f, 0.6f);
        animOut.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                glowView.setVisibility(View.VISIBLE);
                glowView.setBackgroundResource(R.drawable.oval_gallery_ring);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        ObjectAnimator animIn = ObjectAnimator.ofFloat(glowView, StringDecoder.decode(new byte[]{}), 1.0f, 0.6f);
        animIn.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                glowView.setBackgroundResource(R.drawable.oval_gallery_ring_1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        ObjectAnimator animDisappear = ObjectAnimator.ofFloat(glowView, StringDecoder.decode(new byte[]{}), 1f, 0.1f);
        animDisappear.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                glowView.setBackgroundResource(R.drawable.oval_gallery_ring_2);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                glowView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setDuration(50);
        // Each step waits for the one before it, so the glow lasts 150 ms.
        set.play(animIn).after(animOut);
        set.play(animDisappear).after(animIn);
        set.start();
    }

    /**
     * Bounces the indicator, then dismisses the dialog with the selected panel's animations.
     */

    private void animateIndicatorOut() {
        // Bounce depth is 1.5 times the indicator's top margin; its layout params must be
        // MarginLayoutParams or the cast throws. Example: a 40 px margin gives 60 px down and
        // back.
        float offset = ((ViewGroup.MarginLayoutParams) indicator.getLayoutParams()).topMargin * 1.5f;
        TranslateAnimation down = new TranslateAnimation(0, 0, 0, offset);
        down.setFillAfter(true);
        down.setInterpolator(new DecelerateInterpolator());
        down.setDuration(100);

        // Starts once down's 100 ms are over. With fillAfter the two offsets add up, so the
        // indicator ends where it began.
        TranslateAnimation up = new TranslateAnimation(0, 0, 0, -offset);
        up.setInterpolator(new AccelerateInterpolator());
        up.setStartOffset(100);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(down);
        animationSet.addAnimation(up);
        animationSet.setFillAfter(true);
        // Starting the bounce fires showAnimationListener, which takes the lock and hides the
        // unchosen panel and controls.
        animationSet.setAnimationListener(showAnimationListener);
        indicator.startAnimation(animationSet);
        // After 100 ms, when the indicator reaches its lowest point, the exit animation, the panel
        // bounce and, in the right mode, the glow start together.
        indicator.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissWithAnimation();
                bounceTopPanel();
                if (!isLeftMode()) {
                    animateGlowPulse();
                }
            }
        }, 100);
    }

    private void bounceTopPanel() {

        // Lifts the selected panel by 10 dp and back, 100 ms each way. Example: top 300 px at
        // density 3 goes 300 → 270 → 300.
        float bounceAmount = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources()
                .getDisplayMetrics());
        float startY = 0;
        float endY = 0;
        View v = null;
        if (mode == MODE_LEFT) {
            startY = topPanel.getTop();
            endY = topPanel.getTop() - bounceAmount;
            v = topPanel;

        } else {
            startY = bottomPanel.getTop();
            endY = bottomPanel.getTop() - bounceAmount;
            v = bottomPanel;
        }

        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(v, "", startY, endY);
        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(v, "", endY, startY);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(100);
        set.play(animatorY2).after(animatorY1);
        set.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.live_slide_toggle_layout, null));
        WindowManager wm = getWindow().getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        panelOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getContext().getResources()
                .getDisplayMetrics());
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // The window is forced to full display width and full height before the views are bound.
        attrs.width = screenWidth;
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attrs);
        // Order matters: the views must exist before loadRating writes ratingText, and rating must
        // be loaded before initState uses it.
        bindViews();
        loadRating();
        initState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes only to the gesture detector and its result is returned, so Dialog's
        // own touch handling is not invoked.
        return gestureDetector.onTouchEvent(event);
    }

}
