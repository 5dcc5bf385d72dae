package com.bilibili.bililive.xplayer.resolver.x86.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import app.live.ui.SoLibVersion;

/** The player library versions the API offers for this device (data of GET /x/v2/version/so). */
public class X86IjkInfoList {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "clear_local")
    public int clearLocal;
    @JSONField(name = "list")
    public List<SoLibVersion> mX86IjkInfoList;
}
