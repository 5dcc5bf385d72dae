package com.bilibili.bilibililive.im.business.message;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.ChatMessage;

/** A chat message of one picture: its stored content is the JSON of {@link Content}. */
public class ImageMessage extends BaseTypedMessage {
    public static class Content {
        public String uri;
        public int width;
        public int height;
        public int original;
        public long size;
        /** The picture's format (its file kind) as the sender gave it. */
        public String extra;

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getFormat() {
            return extra == null ? "" : extra;
        }

        /** A picture still on this device (no web address yet) must be uploaded before it is sent. */
        public boolean needsUpload() {
            return uri != null && !uri.startsWith("http://") && !uri.startsWith("https://");
        }
    }

    private final Content imageContent;

    /** Reads the picture from the stored message; a content that is no JSON object throws JSONException. */
    public ImageMessage(ChatMessage dbMessage) {
        super(dbMessage);
        Content parsed = JSON.parseObject(dbMessage.getContent(), Content.class);
        this.imageContent = parsed == null ? new Content() : parsed;
    }

    public ImageMessage(ChatMessage dbMessage, Content content) {
        super(dbMessage);
        this.imageContent = content;
        refreshDbContent();
    }

    public Content getContent() {
        return imageContent;
    }

    /** Writes the content as it stands now into the stored message. */
    public void refreshDbContent() {
        dbMessage.setContent(getContentString());
    }

    @Override
    public String getContentString() {
        return JSON.toJSONString(imageContent);
    }
}
