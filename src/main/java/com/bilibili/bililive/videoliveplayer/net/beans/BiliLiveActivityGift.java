package com.bilibili.bililive.videoliveplayer.net.beans;

/** A free gift of a running activity, held in the number the user has received. */
public class BiliLiveActivityGift extends BiliLiveBaseGift {
}
