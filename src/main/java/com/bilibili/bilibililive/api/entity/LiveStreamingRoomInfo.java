/*
 * Maps the streamer's own room from the API's JSON. The status field tells normal, frozen and
 * trial rooms apart, and isFrozen and isTry test it.
 */
package com.bilibili.bilibililive.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** The streamer's own room: its id, owner, counts and state (normal, frozen, or on trial). */
public class LiveStreamingRoomInfo {
    /**
     * Values of the status field; a status outside 0 to 2 makes both isFrozen and isTry false.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_FROZEN = 1;
    public static final int STATUS_TRY = 2;

    @JSONField(name = "room_id")
    public long roomId;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "face")
    public String face;
    @JSONField(name = "uname")
    public String uname;
    @JSONField(name = "fans_num")
    public int fansNum;
    @JSONField(name = "rcost")
    public String rcost;
    @JSONField(name = "online")
    public int online;
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "end_day")
    public int end_day;

    /**
     * True only for status 1; a room on trial, status 2, is not frozen.
     */
    public boolean isFrozen() {
        return status == STATUS_FROZEN;
    }

    public boolean isTry() {
        return status == STATUS_TRY;
    }
}
