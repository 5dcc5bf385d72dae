package com.bilibili.bangumi.widget.viewpager;

/** The pull-to-refresh pager's settings that its loading layouts read: which end is pulled, and the scroll direction. */
public final class PullToRefreshBase {
    private PullToRefreshBase() {
    }

    public enum Mode {
        PULL_FROM_START,
        PULL_FROM_END
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }
}
