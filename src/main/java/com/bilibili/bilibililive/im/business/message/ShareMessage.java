package com.bilibili.bilibililive.im.business.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.ChatMessage;

/** A chat message that shares a target (a video, a room...): its stored content is the JSON of {@link Content}. */
public class ShareMessage extends BaseTypedMessage {
    public static class Content {
        @JSONField(name = "target_id")
        public String targetId;
        @JSONField(name = "receiver_id")
        public String receiverId;
        @JSONField(name = "target_type")
        public String targetType;
        public String title;

        public Content() {
        }

        public Content(String targetId, String receiverId, String targetType, String title) {
            this.targetId = targetId;
            this.receiverId = receiverId;
            this.targetType = targetType;
            this.title = title;
        }
    }

    private final Content shareContent;

    /** Reads the share from the stored message; a content that is no JSON object throws JSONException. */
    public ShareMessage(ChatMessage dbMessage) {
        super(dbMessage);
        Content parsed = JSON.parseObject(dbMessage.getContent(), Content.class);
        this.shareContent = parsed == null ? new Content() : parsed;
    }

    public ShareMessage(ChatMessage dbMessage, Content content) {
        super(dbMessage);
        this.shareContent = content;
    }

    @Override
    public String getContentString() {
        return JSON.toJSONString(shareContent);
    }
}
