package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The room's entries to its current task and activity: an icon that opens a page. */
public class BiliLiveRoomMobileAct {
    @JSONField(name = "task")
    public Entry task;
    @JSONField(name = "activity")
    public Entry activity;

    public static class Entry {
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "icon")
        public String icon;
        @JSONField(name = "jump_url")
        public String jumpUrl;

        /** Shown when on (status 1) and it has an icon. */
        public boolean shouldShow() {
            return status == 1 && icon != null && !icon.isEmpty();
        }
    }
}
