package tv.danmaku.videoplayer.core.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import app.live.ui.BitmapListener;

/** Stand-in for the player library's GL video surface (the renderer is not rebuilt): a plain surface view. */
public class GLVideoView extends SurfaceView {
    public GLVideoView(Context context) {
        super(context);
    }

    /** Hands the listener the surface's current frame: with no renderer the surface stays black. */
    public void a(BitmapListener listener) {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        listener.onBitmapReady(frame);
    }
}
