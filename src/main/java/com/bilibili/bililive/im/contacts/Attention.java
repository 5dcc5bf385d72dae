package com.bilibili.bililive.im.contacts;

import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.lib.account.model.OfficialVerify;
import com.bilibili.lib.account.model.VipExtraUserInfo;

/**
 * One user in a following / fans list, and the relation to them: attribute 0 is none,
 * 0x80 and above is following, below that blocked.
 */
public class Attention {
    @JSONField(name = "mid")
    public long mid;
    @JSONField(name = "uname")
    public String uname;
    @JSONField(name = "face")
    public String face;
    @JSONField(name = "attribute")
    public int attribute;
    @JSONField(name = "official_verify")
    public OfficialVerify official_verify;
    @JSONField(name = "vip")
    public VipExtraUserInfo vip;
}
