/*
 * Holds a clip's cover image addresses, parsed from the default and src keys.
 */
package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ClipCover {
    @JSONField(name = "default")
    public String mDefault;
    @JSONField(name = "src")
    public String mSrc;
}
