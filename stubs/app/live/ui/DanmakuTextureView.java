package app.live.ui;

import android.content.Context;

/** Stand-in for the danmaku engine's texture view (the engine is not rebuilt): the surface view's stand-in as it is. */
public class DanmakuTextureView extends DanmakuSurfaceView {
    public DanmakuTextureView(Context context) {
        super(context);
    }
}
