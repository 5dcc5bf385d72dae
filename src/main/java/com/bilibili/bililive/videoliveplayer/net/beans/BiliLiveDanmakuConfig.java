package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** The danmaku colours and modes the user may send in the room. */
public class BiliLiveDanmakuConfig {
    @JSONField(name = "color")
    public List<BiliLiveDanmakuColor> mColor;
    @JSONField(name = "mode")
    public List<BiliLiveDanmakuMode> mMode;
}
