package com.bilibili.bilibililive.im.business.message;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;
import com.bilibili.bilibililive.im.entity.ChatMessage;

/** A chat message that tells of a user operation (followed, unfollowed, blocked...): its content is kept as it is stored. */
public class UserOpMessage extends BaseTypedMessage {
    public UserOpMessage(ChatMessage dbMessage) {
        super(dbMessage);
    }

    @Override
    public String getContentString() {
        return dbMessage.getContent();
    }
}
