package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** An anchor's fan medal and the state of its renaming. */
public class BiliLiveUpMedalInfo {
    @JSONField(name = "medal_name")
    public String medalName;
    /** -1 banned, 1 assigned, 2 renamable. */
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "rename_name")
    public String renameName;
    /** 0 protected, 1 may rename, -1 banned, 2 assigned. */
    @JSONField(name = "rename_status")
    public int renameStatus;
    /** Seconds left of the protection. */
    @JSONField(name = "time_remain")
    public int timeRemain;
}
