package app.live.ui;

import android.view.animation.Interpolator;

/** The ease-in-out curve of the search panel's reveal: slow at both ends. */
public class EaseInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0) + 0.5f;
    }
}
