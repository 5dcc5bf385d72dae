package com.bilibili.bilibililive.followingcard.trace.util;

/** The following feed tab the user is on, as trace logs quote it. */
public final class FollowingTracePageTab {
    public static final FollowingTracePageTab INSTANCE = new FollowingTracePageTab();

    private int pageTab;

    private FollowingTracePageTab() {
    }

    public void setPageTab(int pageTab) {
        this.pageTab = pageTab;
    }

    public String getPageTab() {
        return String.valueOf(pageTab);
    }

    public String getCurrent() {
        return getPageTab();
    }
}
