package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** A hot painting activity: its tag, its cover, and whether it has ended. */
public class HotActivityTag {
    @JSONField(name = "tag")
    public String tag;
    @JSONField(name = "cover_picture")
    public String coverPicture;
    /** 1 once the activity has ended. */
    @JSONField(name = "status")
    public int status;

    public boolean isFinished() {
        return status == 1;
    }
}
