package app.live.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Makes the drawables that static image views show, themed by the context it was made with.
 */
final class ContextDrawableFactory implements DrawableFactory {
    private final Context context;

    ContextDrawableFactory(Context context) {
        this.context = context;
    }

    @Override
    public Drawable createDrawable(CloseableImage image) {
        return FrescoImageLoader.toDrawable(context, image);
    }
}
