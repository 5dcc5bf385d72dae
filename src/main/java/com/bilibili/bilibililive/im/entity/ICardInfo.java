package com.bilibili.bilibililive.im.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** The content of a card that a chat message shares (a live room, a video, a photo...). */
public interface ICardInfo {
    /** What tells this card from others across sessions (a dismissed card is kept by it): its kind and content. */
    @JSONField(serialize = false)
    default String getHash() {
        return getClass().getSimpleName() + "-" + com.alibaba.fastjson.JSON.toJSONString(this).hashCode();
    }
}
