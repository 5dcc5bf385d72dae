/*
 * Holds a picture post as fastjson reads it: the post's text, pictures and count sit in
 * PaintingBean, the poster sits in UserBean, and snake_case keys map to fields through JSONField.
 */
package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** A following card that posts pictures: the post (text, pictures) and who drew it. */
public class PaintingCard {
    public PaintingBean item;
    public UserBean user;

    /**
     * The empty constructor lets the JSON parser build a card before it fills the fields; the
     * two-argument one builds a card directly.
     */
    public PaintingCard() {
    }

    public PaintingCard(PaintingBean item, UserBean user) {
        this.item = item;
        this.user = user;
    }

    public static class PaintingBean {
        public long id;
        public String description;
        public List<PictureItem> pictures;
        @JSONField(name = "pictures_count")
        public int picturesCount;
        public String ctrl;
    }

    public static class UserBean {
        public String name;
        @JSONField(name = "head_url")
        public String headUrl;
    }
}
