package com.bilibili.bililive.im.contacts.model;

import com.bilibili.bilibililive.im.business.message.TextMessage;
import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;

import app.live.ui.MessageFactory;
import app.live.ui.ShareMessageBuilder;

/**
 * What is shared into a chat: the share message {@link ShareMessageBuilder} makes (a picture for
 * a picture share), and the words the sharer adds, sent after it as a text message.
 */
public class SendShareModel extends ShareMessageBuilder {
    private String comment;

    public SendShareModel(String title, String cover, String url, int type, String avatar, long roomId, String desc, String imagePath) {
        super(title, cover, url, type, avatar, roomId, desc, imagePath);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BaseTypedMessage getShareMessage() {
        return isPlaceholderType() ? toImageMessage() : toShareMessage();
    }

    public TextMessage getCommentMessage() {
        return MessageFactory.createTextMessage(comment);
    }
}
