package com.bilibili.bilibililive.im.business.model;

import com.bilibili.bilibililive.im.entity.ChatMessage;
import com.bilibili.bilibililive.im.entity.User;

/**
 * A chat message of one kind (text, image, share, ...) over the stored message it was read from
 * or will be saved as; each kind writes its own content string.
 */
public abstract class BaseTypedMessage {
    public String conversationId;
    protected final ChatMessage dbMessage;
    private User sender;

    protected BaseTypedMessage(ChatMessage dbMessage) {
        this.dbMessage = dbMessage;
    }

    public ChatMessage getDbMessage() {
        return dbMessage;
    }

    public Long getId() {
        return dbMessage.getId();
    }

    public int getMessageType() {
        return dbMessage.getType();
    }

    public long getSenderUid() {
        return dbMessage.getSenderUid();
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    /** The message's content as it is stored and sent. */
    public abstract String getContentString();
}
