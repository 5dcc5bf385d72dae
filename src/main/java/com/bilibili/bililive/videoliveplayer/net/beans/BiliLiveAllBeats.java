package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** The beats storms a room offers: the lines of each, and the text of the dialog's action button. */
public class BiliLiveAllBeats {
    public static class BeatsConfig {
        @JSONField(name = "action")
        public String mAction;
    }

    public static class Beats {
        @JSONField(name = "content")
        public String mContent;
    }

    @JSONField(name = "beats_config")
    public BeatsConfig mBeatsConfig;

    @JSONField(name = "list")
    public List<Beats> mList;
}
