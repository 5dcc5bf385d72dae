package tv.danmaku.videoplayer.core.videoview;

import android.content.Context;
import android.view.SurfaceView;

/** Stand-in for the player library's GL video surface (the renderer is not rebuilt): a plain surface view. */
public class GLVideoView extends SurfaceView {
    public GLVideoView(Context context) {
        super(context);
    }
}
