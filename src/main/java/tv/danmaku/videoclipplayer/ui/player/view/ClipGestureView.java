package tv.danmaku.videoclipplayer.ui.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view over a player that takes the viewer's gestures. */
public class ClipGestureView extends FrameLayout {
    public ClipGestureView(Context context) {
        super(context);
    }

    public ClipGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
