package com.bilibili.bilibililive.api.entity;

/** A prop (gift) of the live rooms, as the streamer's device loads them. */
public class LiveRoomProp {
}
