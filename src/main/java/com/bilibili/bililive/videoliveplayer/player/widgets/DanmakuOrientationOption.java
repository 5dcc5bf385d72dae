package com.bilibili.bililive.videoliveplayer.player.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The danmaku direction choice: its first child is the horizontal direction, its second the vertical one. */
public class DanmakuOrientationOption extends SingleChoiceDanmakuOptionsLayout {
    public DanmakuOrientationOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the direction chosen: horizontal or vertical. */
    public void setOrientation(boolean horizontal) {
        if (getChildCount() > 1) {
            choose(getChildAt(horizontal ? 0 : 1));
        }
    }
}
