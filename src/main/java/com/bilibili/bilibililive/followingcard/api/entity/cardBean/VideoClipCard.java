package com.bilibili.bilibililive.followingcard.api.entity.cardBean;

import com.alibaba.fastjson.annotation.JSONField;

/** A following card for a short video clip: the clip's id, play address, text and cover. */
public class VideoClipCard {
    public Item item;

    public static class Item {
        public int id;
        public String description;
        @JSONField(name = "video_playurl")
        public String videoPlayurl;
        public Cover cover;
    }

    public static class Cover {
        @JSONField(name = "default")
        public String defaultCover;
    }
}
