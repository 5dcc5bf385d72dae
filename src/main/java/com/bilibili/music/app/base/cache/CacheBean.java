package com.bilibili.music.app.base.cache;

/** A row of the old song cache table: dropped once the downloads are migrated. */
public class CacheBean {
    public String key;
    public String value;
}
