package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

/** A following card that posts a video: its title, description and cover. */
public class VideoCard {
    public String title;
    public String desc;
    public String pic;
}
