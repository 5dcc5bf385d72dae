/*
 * Shows a full-screen, focusable popup over a translucent dark background, with an image, a
 * message and a light view animated behind them. playIntro starts an endless light animation,
 * loads the image and sets the text. After one second it runs an 800 ms container animation,
 * during which the light animation restarts with new values. When that set ends, the popup closes.
 * lightAnimator and animatorSet hold the running animators so that dismiss() can cancel them.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.ui.widget.LightView;
import com.bilibili.lib.image.ScalableImageView;

public class SplashPopup extends PopupWindow {

    RelativeLayout container;
    LightView lightView;
    ScalableImageView imageView;
    TextView messageText;
    private ObjectAnimator lightAnimator;
    private Animator animatorSet;
    private String imageUrl;
    private String message;


    public SplashPopup(Activity activity, String imageUrl, String message) {
        super(activity);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.blive_layout_splash, null);
        setContentView(contentView);

        lightView = (LightView) contentView.findViewById(R.id.light);
        imageView = (ScalableImageView) contentView.findViewById(R.id.image);
        messageText = (TextView) contentView.findViewById(R.id.message);
        container = (RelativeLayout) contentView.findViewById(R.id.container);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // This ARGB value is black with alpha 0xB0 (about 69% opaque), so the screen behind shows
        // through dimmed.
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        this.imageUrl = imageUrl;
        this.message = message;
    }

    /**
     * Animates a float property of the light view from 0 to the given degrees over the given
     * duration. It uses a linear (identity) interpolator and the given repeat count. The light is
     * made visible only once the animation actually starts. Each call replaces the lightAnimator
     * field.
     */
    private void rotateLight(int repeat, int degrees, int duration) {
        lightAnimator = ObjectAnimator.ofFloat(lightView, StringDecoder.decode(new byte[]{}), 0, degrees)
                .setDuration(duration);
        lightAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                return t;
            }
        });
        lightAnimator.setRepeatCount(repeat);
        lightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                lightView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        lightAnimator.start();
    }

    private Animator createContainerAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Three animators run together on the container for 800 ms. Two go from 1 to 0.01. The
        // third goes from the container's current y to one third of the content view's height.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(container, StringDecoder.decode(new byte[]{}), 1, 0.01f),
                ObjectAnimator.ofFloat(container, StringDecoder.decode(new byte[]{}), 1, 0.01f),
                ObjectAnimator.ofFloat(container, "", container.getY(), getContentView().getHeight() / 3)
        );
        animatorSet.setDuration(800);
        return animatorSet;
    }

    /**
     * Cancels only running animators, then nulls both fields, so a second call does nothing.
     */
    private void cancelAnimations() {
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = null;
        }
        if (lightAnimator != null) {
            if (lightAnimator.isRunning()) {
                lightAnimator.cancel();
            }
            lightAnimator = null;
        }

    }

    public void playIntro() {
        // First phase: a 180-degree sweep every 1000 ms, repeating until cancelled.
        rotateLight(ObjectAnimator.INFINITE, 180, 1000);
        ImageLoader2.getInstance().displayUri(imageUrl, imageView);
        messageText.setText(message);
        // The delay is posted on the content view, so the second phase begins 1000 ms after
        // playIntro.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(
                        createContainerAnimator()
                );
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // When the container set starts, the light restarts with a 360-degree,
                        // 2000 ms cycle.
                        rotateLight(ObjectAnimator.INFINITE, 360, 2000);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Calls PopupWindow's dismiss directly, so this end-of-animation path
                        // skips the override's cancelAnimations.
                        SplashPopup.super.dismiss();
                    }
                });
                // Stored in the field so that dismiss() can cancel it while it runs.
                SplashPopup.this.animatorSet = animatorSet;
                SplashPopup.this.animatorSet.start();
            }
        }, 1000);
    }

    @Override
    public void dismiss() {
        // The window is closed first, then every animator still held is cancelled and released.
        super.dismiss();
        cancelAnimations();
    }
}
