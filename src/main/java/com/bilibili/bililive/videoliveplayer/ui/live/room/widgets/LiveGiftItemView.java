package com.bilibili.bililive.videoliveplayer.ui.live.room.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A gift cell; the gift dialog marks which panel type its cells belong to. */
public class LiveGiftItemView extends FrameLayout {
    public static int sPanelType;

    public LiveGiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
