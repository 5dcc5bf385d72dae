package app.live.ui;

import android.view.animation.Interpolator;

/**
 * Scrolls the toolbar away quickly at first and slowly at the end.
 */
public class ScrollInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return 1.0f - (1.0f - input) * (1.0f - input);
    }
}
