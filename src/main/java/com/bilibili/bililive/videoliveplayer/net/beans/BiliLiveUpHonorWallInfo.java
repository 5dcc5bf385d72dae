/*
 * Reads one honor's JSON by fastjson key names into a single nested glory_info object.
 */
package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

/** One honor on an anchor's honor wall. */
public class BiliLiveUpHonorWallInfo {
    @JSONField(name = "glory_info")
    public GloryInfo mGloryInfo;

    /**
     * Every value is a string, level and active_time included, so numeric or date use must parse
     * them.
     */
    public static class GloryInfo {
        @JSONField(name = "pic_url")
        public String mPicUrl;
        @JSONField(name = "level")
        public String mLevel;
        @JSONField(name = "activity")
        public String mActivity;
        @JSONField(name = "active_time")
        public String mActiveTime;
        @JSONField(name = "jump_url")
        public String mJumpUrl;
    }
}
