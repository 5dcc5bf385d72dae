package com.bilibili.lib.sharewrapper.selector;

import java.util.List;

/**
 * Stand-in for the share library's platform picker contract: shows a list of share platforms
 * in a given style and reports the one the user picks.
 */
public interface ISharePlatformSelector {
    enum Style {
        BOTTOM, BOTTOM_V2, CENTER, CENTER_V2
    }

    interface OnPlatformSelectedListener {
        void onPlatformSelected(SharePlatform platform);
    }

    void show4(String title, Style style, List<SharePlatform> platforms);

    void dismiss3();

    void release();
}
