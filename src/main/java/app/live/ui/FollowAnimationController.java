/*
 * Plays a follow confirmation made of a looping Lottie animation, a chain of text changes on the
 * TextView and an image load into the StaticImageView. bindViews and setTexts must run before
 * start. start asks RateLimiter for a slot: with one it runs the full timed chain, without one it
 * shows the subtitle and loads the image at once without fade.
 */
package app.live.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.facebook.drawee.view.StaticImageView;

public class FollowAnimationController {

  private LottieAnimationView lottieView;
  private StaticImageView imageView;
  private TintTextView textView;

  private String titleText;
  private String subtitleText;

  private void startTextAnimation() {
    // These anonymous Animations apply no transformation of their own and act as timers whose
    // listeners drive the steps: wait (3000 ms offset, 1 ms) shows the finished text, scale (250
    // ms) loads the image, and alpha (230 ms after 60 ms) shows the subtitle.
    Animation waitAnimation = new Animation() {
    };
    waitAnimation.setDuration(1);
    waitAnimation.setStartOffset(3000);
    waitAnimation.setFillAfter(true);

    final Animation scale = new Animation() {};
    scale.setDuration(250);
    scale.setFillAfter(true);

    final Animation alpha = new Animation() {};
    alpha.setDuration(230);
    alpha.setStartOffset(60);
    alpha.setFillAfter(true);

    waitAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        textView.setTextColorById(R.color.daynight_text_gray_e);
        textView.setText(textView.getResources().getText(R.string.t_follow_finished));
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Each step attaches and starts the next one, so nothing after the wait step runs until
        // start starts that step.
        textView.setAnimation(scale);
        scale.start();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    scale.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        imageView.getHierarchy().setFadeDuration(140);
        loadImage();
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        textView.setAnimation(alpha);
        alpha.start();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    alpha.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        textView.setTextColorById(R.color.daynight_title_gray_3);
        textView.setText(subtitleText);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    // Only attaches the first step; start is what runs it.
    textView.setAnimation(waitAnimation);
  }

  private void loadImage() {
    // titleText is the loader's first argument. The Lottie animation plays while loading and is
    // cancelled once a bitmap arrives; a failed load leaves it as it is.
    ImageLoader2.getInstance().displayWithListener(titleText, imageView, new ImageLoadCallback() {
      @Override
      public void onLoadStarted(String s, View view) {
        lottieView.playAnimation();
      }

      @Override
      public void onBitmapLoaded(String s, View view, Bitmap bitmap) {
        lottieView.cancelAnimation();
      }

      @Override
      public void onLoadFailed(String s, View view, String s1) {

      }
    });
  }

  public void start() {
    if (RateLimiter.tryAcquire()) {
      startTextAnimation();
      lottieView.playAnimation();
      lottieView.loop(true);
      // Starts the wait animation that startTextAnimation attached just above.
      textView.getAnimation().start();
    } else {
      textView.setText(subtitleText);
      // The path taken when the limiter refuses: there is no chain, and the image appears without
      // fade.
      imageView.getHierarchy().setFadeDuration(0);
      loadImage();
    }
  }

  public void setLimit(int maxCount, double timeInSec) {
    RateLimiter.setMaxCount(maxCount, timeInSec);
  }

  public void bindViews(LottieAnimationView lv, StaticImageView iv, TextView tv) {
    lottieView = lv;
    imageView = iv;
    // tv must be a TintTextView, or the cast throws. The placeholder stays until loadImage fills
    // the image.
    textView = (TintTextView) tv;

    imageView.getHierarchy().setPlaceholderImage(R.drawable.shape_item_living_bg);
  }

  public void setTexts(String title, String subtitle) {
    titleText = title;
    subtitleText = subtitle;
  }

}
