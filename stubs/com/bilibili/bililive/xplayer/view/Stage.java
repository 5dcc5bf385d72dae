package com.bilibili.bililive.xplayer.view;

/** Stand-in for the player library's debug-log stages (the library can't be had): the steps of opening a video. */
public enum Stage {
    InitPlayerSdk,
    ResolveMediaResource,
    LoadDanmaku,
    PrepareMedia,
    SimpleEvent
}
