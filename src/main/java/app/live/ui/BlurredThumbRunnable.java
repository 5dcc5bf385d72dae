/*
 * Carries a blurred thumbnail and the URL it was made from back to a ClipVideoHolder; run passes
 * both to applyBlurredThumb, which decides whether the holder still shows that URL.
 */
package app.live.ui;

import android.graphics.Bitmap;

final class BlurredThumbRunnable implements Runnable {
    private final ClipVideoAdapter.ClipVideoHolder callback;
    private final Bitmap bitmap;
    private final String url;

    BlurredThumbRunnable(ClipVideoAdapter.ClipVideoHolder callback, String url, Bitmap bitmap) {
        this.callback = callback;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
        public void run() {
            callback.applyBlurredThumb(url, bitmap);
        }
}
