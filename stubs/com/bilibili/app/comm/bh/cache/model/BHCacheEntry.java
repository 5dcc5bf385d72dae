package com.bilibili.app.comm.bh.cache.model;

/**
 * Stand-in for the web container library's cache entry: one offline page (id, version, url),
 * when it was cached, until when it holds (dtime, in seconds), and how many read errors it had.
 */
public class BHCacheEntry {
    public String pageId;
    public int version;
    public String pageUrl;
    public long time;
    public long dtime;
    public int error;

    public BHCacheEntry() {
    }

    public BHCacheEntry(String pageId, int version, String pageUrl, long time, long dtime, int error) {
        this.pageId = pageId;
        this.version = version;
        this.pageUrl = pageUrl;
        this.time = time;
        this.dtime = dtime;
        this.error = error;
    }
}
