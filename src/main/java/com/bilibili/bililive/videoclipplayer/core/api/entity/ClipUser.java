/*
 * Holds a clip uploader's id, name, avatar address, and whether they are official and followed,
 * parsed from the named JSON keys.
 */
package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ClipUser {
    @JSONField(name = "uid")
    public long mUid;
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "head_url")
    public String mHeadUrl;
    @JSONField(name = "is_official")
    public boolean mIsOfficialMark;
    @JSONField(name = "is_followed")
    public boolean isFollowed;
}
