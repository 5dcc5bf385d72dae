package app.live.ui;

import android.graphics.drawable.Drawable;

/** Stand-in for the image library's type that turns a decoded image into a drawable. */
public interface DrawableFactory {
    Drawable createDrawable(CloseableImage image);
}
