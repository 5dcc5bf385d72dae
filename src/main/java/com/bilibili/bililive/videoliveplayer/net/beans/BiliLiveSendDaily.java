package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** The answer to claiming the daily gift bag: its result code. */
public class BiliLiveSendDaily {
    @JSONField(name = "result")
    public int mResult;
}
