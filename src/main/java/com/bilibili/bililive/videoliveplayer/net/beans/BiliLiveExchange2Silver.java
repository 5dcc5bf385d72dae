package com.bilibili.bililive.videoliveplayer.net.beans;

/** The answer to changing gold or coins into silver. */
public class BiliLiveExchange2Silver {
}
