package com.bilibili.bililive.videoliveplayer.ui.live.streaming.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

/** The live home's floating action button (the one that starts a recording). */
public class TintFloatingActionButton extends FloatingActionButton {
    public TintFloatingActionButton(Context context) {
        super(context);
    }

    public TintFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
