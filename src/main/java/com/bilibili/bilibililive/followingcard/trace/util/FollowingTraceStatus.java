package com.bilibili.bilibililive.followingcard.trace.util;

/** The following feed's state (its filter) as trace logs quote it. */
public final class FollowingTraceStatus {
    public static final FollowingTraceStatus INSTANCE = new FollowingTraceStatus();

    private final String status = "";

    private FollowingTraceStatus() {
    }

    public String getStatus() {
        return status;
    }

    public String getCurrent() {
        return status;
    }
}
