package com.bilibili.bililive.privateletter.msg.api;

/** The answer to a sent letter: status 1 means sent, msg is the letter as the server keeps it. */
public class SendMsgResp {
    public int status;
    public BiliChatMessage msg;
}
