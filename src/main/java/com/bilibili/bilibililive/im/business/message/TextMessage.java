package com.bilibili.bilibililive.im.business.message;

import com.alibaba.fastjson.JSON;
import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.ChatMessage;

/** A chat message of plain text: its stored content is the JSON of {@link Content}. */
public class TextMessage extends BaseTypedMessage {
    public static class Content {
        public String content;
    }

    private final Content textContent;

    /** Reads the text from the stored message; a content that is no JSON object throws JSONException. */
    public TextMessage(ChatMessage dbMessage) {
        super(dbMessage);
        Content parsed = JSON.parseObject(dbMessage.getContent(), Content.class);
        this.textContent = parsed == null ? new Content() : parsed;
    }

    public TextMessage(ChatMessage dbMessage, Content content) {
        super(dbMessage);
        this.textContent = content;
    }

    public Content getContent() {
        return textContent;
    }

    @Override
    public String getContentString() {
        return JSON.toJSONString(textContent);
    }
}
