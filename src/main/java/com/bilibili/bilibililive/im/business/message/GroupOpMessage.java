package com.bilibili.bilibililive.im.business.message;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.ChatMessage;

/** A chat message that tells of a group operation (a member joined, left, was made admin...): its content is kept as it is stored. */
public class GroupOpMessage extends BaseTypedMessage {
    public GroupOpMessage(ChatMessage dbMessage) {
        super(dbMessage);
    }

    @Override
    public String getContentString() {
        return dbMessage.getContent();
    }
}
