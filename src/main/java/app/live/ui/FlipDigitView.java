/*
 * Shows a two-digit value, capped at 31, across a tens view and a ones view, and animates each
 * digit that changes when the value goes up by one. The digits array is the shared state: setValue
 * writes it, while refreshViews and the animation end callbacks read it to set the text. The new
 * digit is written only when the first half of a flip ends, so the text swaps while the view is
 * turned away.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.TextView;

public class FlipDigitView {

    TextView tensView;
    TextView onesView;
    // 十位和个位
    int[] digits = new int[2];

    public FlipDigitView(TextView tensView, TextView onesView, int value) {
        this.tensView = tensView;
        this.onesView = onesView;

        setValue(value);
        refreshViews();
    }

    private void setValue(int value) {
        // Values above 31 are clamped, so incrementing from 31 gives 31 again, no digit differs,
        // and increment starts no animation.
        if (value > 31) {
            value = 31;
        }
        // Example: 27 splits into tens 2 and ones 7.
        digits[0] = value / 10;
        digits[1] = value % 10;
    }

    /**
     * Animates a float property from 0 to 90, sets the digit text when that half ends, then
     * animates the same property from -90 to 0.
     */
    private void animateFlip(TextView textView, final int digitIndex) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView,
                StringDecoder.decode(new byte[]{}), 0, 90);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (digitIndex == 1) {
                    onesView.setText(String.valueOf(digits[1]));
                } else if (digitIndex == 0) {
                    tensView.setText(String.valueOf(digits[0]));
                }
            }
        });

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(textView,
                StringDecoder.decode(new byte[]{}), -90, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        // AnimatorSet.setDuration applies to each child, so each half lasts 300 ms and a whole
        // flip lasts 600 ms plus the start delay.
        animatorSet.setDuration(300);
        animatorSet.play(objectAnimator2).after(objectAnimator);

        if (digitIndex == 0) { // 十位启动晚点
            // When both digits change, for example 19 to 20, the ones flip starts 200 ms before
            // the tens flip.
            animatorSet.setStartDelay(300);
        } else {
            animatorSet.setStartDelay(100);
        }

        animatorSet.start();
    }

    private void refreshViews() {
        tensView.setText(String.valueOf(digits[0]));
        onesView.setText(String.valueOf(digits[1]));
    }

    private int getValue() {
        return digits[0] * 10 + digits[1];
    }

    public void increment() {
        // Copies the old digits before setValue overwrites them, so each position can be compared
        // and only the digits that actually changed are flipped.
        int[] lastDigits = new int[2];
        lastDigits[0] = digits[0];
        lastDigits[1] = digits[1];
        setValue(getValue() + 1);

        if (lastDigits[1] != digits[1]) {
            animateFlip(onesView, 1);
        }
        if (lastDigits[0] != digits[0]) {
            animateFlip(tensView, 0);
        }
    }
}
