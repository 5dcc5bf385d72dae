package com.bilibili.lib.media.resolver.params;

/**
 * Stand-in for the media resolver library's extra request values (the library can't be had). The short
 * names are the ones some callers use for the same values.
 */
public class ResolveResourceExtra {
    private final int avid;
    private final long episodeId;
    private final String seasonId;
    private final boolean optionEnabled;
    private boolean freeData;

    public ResolveResourceExtra(int avid, long episodeId, String seasonId, boolean optionEnabled) {
        this.avid = avid;
        this.episodeId = episodeId;
        this.seasonId = seasonId;
        this.optionEnabled = optionEnabled;
    }

    public String getParam() {
        return episodeId > 0 ? String.valueOf(episodeId) : String.valueOf(avid);
    }

    public String getTag() {
        return seasonId;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public boolean isFreeData() {
        return freeData;
    }

    public void a(boolean freeData) {
        this.freeData = freeData;
    }

    public String e() {
        return getParam();
    }

    public boolean f() {
        return isFreeData();
    }

    /** The part of the cache key that these values add. */
    public String h() {
        return getParam() + (freeData ? "-free" : "");
    }
}
