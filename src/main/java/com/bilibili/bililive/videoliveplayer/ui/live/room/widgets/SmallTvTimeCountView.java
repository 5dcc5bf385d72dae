package com.bilibili.bililive.videoliveplayer.ui.live.room.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The room's small-TV lottery badge: how many TVs are running and the time the next one draws. */
public class SmallTvTimeCountView extends TextView {
    private int tvNums;
    private String countTime = "";

    public SmallTvTimeCountView(Context context) {
        super(context);
    }

    public SmallTvTimeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTVNums(int nums) {
        tvNums = nums;
        show();
    }

    public void setTvCountTime(String time) {
        countTime = time == null ? "" : time;
        show();
    }

    private void show() {
        setText("TV x" + tvNums + (countTime.isEmpty() ? "" : " " + countTime));
    }
}
