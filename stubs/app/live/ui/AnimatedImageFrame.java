package app.live.ui;

import android.graphics.Bitmap;

/** Stand-in for the image library's frame of an animated image: draws itself into a bitmap. */
public interface AnimatedImageFrame {
    void renderFrame(int width, int height, Bitmap bitmap);
}
