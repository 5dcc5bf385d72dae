package tv.danmaku.biliplayer.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the clip player's gesture layer (the library can't be had): the same view as the live
 * player's, {@link com.bilibili.bililive.xplayer.view.GestureView}.
 */
public class GestureView extends com.bilibili.bililive.xplayer.view.GestureView {
    public GestureView(Context context) {
        super(context);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
