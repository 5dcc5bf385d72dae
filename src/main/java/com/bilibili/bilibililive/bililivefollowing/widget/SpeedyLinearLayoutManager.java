package com.bilibili.bilibililive.bililivefollowing.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The vertical layout manager of following feeds. */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }
}
