package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

/** A section title in a following feed: its kind, text, the card type it leads to and an icon. */
public class TitleCard {
    public int type;
    public String title;
    public int targetType;
    public int iconRes;

    public TitleCard(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public TitleCard(int type, String title, int targetType, int iconRes) {
        this(type, title);
        this.targetType = targetType;
        this.iconRes = iconRes;
    }
}
