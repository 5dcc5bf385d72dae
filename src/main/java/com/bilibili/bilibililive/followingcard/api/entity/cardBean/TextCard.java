/*
 * Holds a text post: the writer sits in UserBean and the words in ItemBean, filled by JSON parsing
 * through the empty constructor or built directly from both parts.
 */
package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

/** A text-only dynamic: who wrote it and what it says. */
public class TextCard {
    public UserBean user;
    public ItemBean item;

    public TextCard() {
    }

    public TextCard(UserBean user, ItemBean item) {
        this.user = user;
        this.item = item;
    }

    public static class UserBean {
        public long uid;
        public String name;
        public String face;
    }

    public static class ItemBean {
        public String content;
        public String ctrl;
    }
}
