package com.bilibili.app.live.core.api;

/** The frame a user wears around the avatar: its id and image. */
public class BiliPendant {
    public long pid;
    public String image;
}
