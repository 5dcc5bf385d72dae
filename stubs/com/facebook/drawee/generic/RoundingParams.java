package com.facebook.drawee.generic;

/**
 * Stand-in for the image library's rounding settings (the library can't start under the host): whether an image is
 * cut to a circle, and the ring drawn around it.
 */
public class RoundingParams {
    private boolean roundAsCircle;
    private int borderColor;
    private float borderWidth;

    public static RoundingParams asCircle() {
        return new RoundingParams().setRoundAsCircle(true);
    }

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public RoundingParams setBorder(int color, float width) {
        borderColor = color;
        borderWidth = width;
        return this;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }
}
