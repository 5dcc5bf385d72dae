package com.bilibili.bilibililive.im.protobuf;

/** Chat server protocol stand-in: a packet's head, the length of its body. */
public class MsgHead {
    public Integer len;

    public MsgHead(Integer len) {
        this.len = len;
    }
}
