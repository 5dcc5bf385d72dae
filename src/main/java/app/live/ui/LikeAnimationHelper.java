package app.live.ui;

import android.view.View;

/** The like icon's pop when a column is liked: it grows and settles back. */
public final class LikeAnimationHelper {
    private LikeAnimationHelper() {
    }

    public static void play(final View icon) {
        icon.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                icon.animate().scaleX(1f).scaleY(1f).setDuration(150);
            }
        });
    }
}
