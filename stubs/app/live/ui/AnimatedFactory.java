package app.live.ui;

import android.content.Context;

/** Stand-in for the image library's animated-image support: the host has no animated decoder, so there is no factory. */
public class AnimatedFactory {
    public AnimatedDrawableFactory getAnimatedDrawableFactory(Context context) {
        return null;
    }
}
