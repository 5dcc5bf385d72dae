/*
 * Reads one room of an area's list by fastjson key names into public fields. The fields realUrl,
 * parsedTime and index are left out of JSON both ways, and only the client sets them.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/** A live room of an area's room list. */
public class BiliLiveV2 {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "roomid")
    public int roomId;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "cover")
    public String cover;
    @JSONField(name = "uname")
    public String ownerName;
    @JSONField(name = "online")
    public int online;
    @JSONField(name = "area_name")
    public String areaName;
    @JSONField(name = "hidden_online")
    public boolean hidden;
    @JSONField(name = "live_status")
    public int status;
    @JSONField(name = "playurl")
    public String playUrl;
    /**
     * Left out of JSON both ways, like the two fields below, so serializing this bean never writes
     * it.
     */
    @JSONField(serialize = false, deserialize = false)
    public String realUrl;
    @JSONField(serialize = false, deserialize = false)
    public long parsedTime;
    @JSONField(serialize = false, deserialize = false)
    public int index;

    public String getCoverUrl() {
        return cover;
    }

    /** The line under the title: the area. */
    public String getSubtitle() {
        return areaName;
    }

    public boolean hasPlayUrl() {
        return !TextUtils.isEmpty(playUrl);
    }

    /**
     * True once realUrl holds text; a null or empty string counts as unresolved.
     */
    public boolean hasPlayUrlResolved() {
        return !TextUtils.isEmpty(realUrl);
    }

    /**
     * Returns the same as hasPlayUrlResolved.
     */
    public boolean isPlayUrlResolved() {
        return hasPlayUrlResolved();
    }
}
