package com.bilibili.bilibililive.im.business.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.ChatMessage;

/** A chat message that shares a page: its stored content is the JSON of {@link Content}. */
public class ShareMessageV2 extends BaseTypedMessage {
    public static class Content {
        public String platform;
        public String platformUid;
        public String displayImg;
        public int type;
        public String targetUrl;
        public long targetId;
        public String shareType;
        /** The share's text. */
        public String content;

        public Content() {
        }

        public Content(String platform, String platformUid, String displayImg, int type, String targetUrl, long targetId, String shareType) {
            this.platform = platform;
            this.platformUid = platformUid;
            this.displayImg = displayImg;
            this.type = type;
            this.targetUrl = targetUrl;
            this.targetId = targetId;
            this.shareType = shareType;
        }

        /** A share that links somewhere. */
        public boolean isValid() {
            return targetUrl != null && !targetUrl.isEmpty();
        }

        @JSONField(serialize = false)
        public String getPayload() {
            return JSON.toJSONString(this);
        }
    }

    private final Content shareContent;

    /** Reads the share from the stored message; a content that is no JSON object throws JSONException. */
    public ShareMessageV2(ChatMessage dbMessage) {
        super(dbMessage);
        Content parsed = JSON.parseObject(dbMessage.getContent(), Content.class);
        this.shareContent = parsed == null ? new Content() : parsed;
    }

    public ShareMessageV2(ChatMessage dbMessage, Content content) {
        super(dbMessage);
        this.shareContent = content;
    }

    public Content getContent() {
        return shareContent;
    }

    @Override
    public String getContentString() {
        return shareContent.getPayload();
    }
}
