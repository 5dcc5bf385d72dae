package com.bilibili.bilibililive.api.entity;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveOperationRank;

/** A room's operation ranking, under the name the streamer side uses. */
public class LiveRoomOperationRank extends BiliLiveOperationRank {
}
