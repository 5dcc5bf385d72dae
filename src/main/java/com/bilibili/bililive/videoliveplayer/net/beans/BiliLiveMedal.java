package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/** A fan medal the user holds: its anchor, level and intimacy, and whether it is worn. */
public class BiliLiveMedal implements Serializable {
    @JSONField(name = "medal_id")
    public int mId;
    @JSONField(name = "medal_name")
    public String mMedalName;
    @JSONField(name = "uname")
    public String mUname;
    @JSONField(name = "level")
    public int mLevel;
    @JSONField(name = "color")
    public int mColor;
    @JSONField(name = "intimacy")
    public int mIntimacy;
    @JSONField(name = "next_intimacy")
    public int mNextIntimacy;
    /** 1 while the medal is worn. */
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "buff_msg")
    public String mBuffMsg;
    @JSONField(serialize = false, deserialize = false)
    public boolean mIsChecked;
}
