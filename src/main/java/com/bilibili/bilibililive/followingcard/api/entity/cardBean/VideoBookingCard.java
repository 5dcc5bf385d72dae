package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

/** A following card announcing a video to come: its title and cover. */
public class VideoBookingCard {
    public String title;
    public String cover;
}
