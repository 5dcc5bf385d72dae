/*
 * Parsed from JSON by fastjson, or built by hand from an id and a name.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** A top-level live area. */
public class BiliLiveArea {
    @JSONField(name = "id")
    public int mId;
    @JSONField(name = "name")
    public String mName;

    /**
     * Leaves both fields at their defaults for the parser to fill.
     */
    public BiliLiveArea() {
    }

    public BiliLiveArea(int id, String name) {
        mId = id;
        mName = name;
    }
}
