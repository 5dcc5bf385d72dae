package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

/** A following card that shows goods for sale: its title and picture. */
public class GoodItemCard {
    public String title;
    public String cover;
}
