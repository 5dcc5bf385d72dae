package app.live.ui;

import android.view.View;

/** The like icon's pulse: it grows a fifth and settles back. */
public final class ImageAnimationHelper {
    private ImageAnimationHelper() {
    }

    public static void animateLike(final View view) {
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(150);
            }
        });
    }

    public static void animate(View view) {
        animateLike(view);
    }
}
