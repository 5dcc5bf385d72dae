/*
 * Builds a new list on every call, so callers may change it freely; fromId searches all platforms
 * and never returns null, giving an unknown id the generic title and icon.
 */
package com.bilibili.lib.sharewrapper.selector;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.R;

/**
 * Stand-in for the share library's platform entry: an id (also its media name), a title and an
 * icon, and the lists of platforms a picker offers.
 */
public class SharePlatform {
    public static final String WEIXIN = "WEIXIN";
    public static final String WEIXIN_MONMENT = "WEIXIN_MONMENT";
    public static final String QQ = "QQ";
    public static final String QZONE = "QZONE";
    public static final String SINA = "SINA";
    public static final String COPY = "COPY";
    public static final String GENERIC = "GENERIC";

    public final String id;
    public final String media;
    public final int title;
    public final int icon;

    public SharePlatform(String id, int title, int icon) {
        this.id = id;
        this.media = id;
        this.title = title;
        this.icon = icon;
    }

    public static SharePlatform fromId(String id) {
        for (SharePlatform platform : getPlatforms()) {
            if (platform.id.equals(id)) {
                return platform;
            }
        }
        return new SharePlatform(id, R.string.share_platform_generic, R.drawable.share_platform_generic);
    }

    /** Every platform: the social ones, then copying the link and the system share sheet. */
    public static List<SharePlatform> getPlatforms() {
        List<SharePlatform> list = getDefaultPlatforms();
        list.add(new SharePlatform(COPY, R.string.share_platform_copy, R.drawable.share_platform_copy));
        list.add(new SharePlatform(GENERIC, R.string.share_platform_generic, R.drawable.share_platform_generic));
        return list;
    }

    /** The social platforms. */
    public static List<SharePlatform> getDefaultPlatforms() {
        List<SharePlatform> list = new ArrayList<>();
        list.add(new SharePlatform(SINA, R.string.share_platform_sina, R.drawable.share_platform_sina));
        list.add(new SharePlatform(WEIXIN, R.string.share_platform_weixin, R.drawable.share_platform_weixin));
        list.add(new SharePlatform(WEIXIN_MONMENT, R.string.share_platform_weixin_moment, R.drawable.share_platform_weixin));
        list.add(new SharePlatform(QQ, R.string.share_platform_qq, R.drawable.share_platform_qq));
        list.add(new SharePlatform(QZONE, R.string.share_platform_qzone, R.drawable.share_platform_qq));
        return list;
    }
}
