/*
 * Runs an animation backwards by mapping each fraction v to 1 - v, so 0.25 gives 0.75.
 */
package app.live.ui;

import android.animation.TimeInterpolator;

public class ReverseInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float v) {
        return (1.0f - v);
    }
}
