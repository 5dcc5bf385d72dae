package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

/** A card that points at an activity page; sketch is the page's summary, absent once the activity is over. */
public class ActivityCard {
    public Object sketch;
}
