package com.bilibili.bilibililive.followingcard.trace.util;

import android.os.SystemClock;

/** How long the following feed has been looked at since the last action; pausing stops the clock. */
public final class FollowingDuration {
    public static final FollowingDuration INSTANCE = new FollowingDuration();

    private long startedAt = -1;
    private long elapsed;

    private FollowingDuration() {
    }

    /** An action on the feed: the clock runs from here. */
    public void recordAction() {
        elapsed = 0;
        startedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (startedAt >= 0) {
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }
}
