package com.bilibili.app.live.core.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A list layout that, on a jump to a position, brings that row in at the given offset from the top. */
public class JumpPositionLayoutManager extends LinearLayoutManager {
    private final int offset;

    public JumpPositionLayoutManager(Context context, int offset) {
        super(context);
        this.offset = offset;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, offset);
    }
}
