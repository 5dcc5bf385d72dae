package app.live.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;

/** Stand-in for the renderer's overlay of a bitmap over a part of the frame (a sticker overlay): holds them, draws nothing. */
public class OverlayFilter extends StickerOverlayFilter {
    final Bitmap bitmap;
    final RectF area;

    public OverlayFilter(Bitmap bitmap, RectF area) {
        this.bitmap = bitmap;
        this.area = area;
    }
}
