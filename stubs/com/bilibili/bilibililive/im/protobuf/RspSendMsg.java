package com.bilibili.bilibililive.im.protobuf;

/** Chat server protocol stand-in: the RspSendMsg message (see JsonMessage). */
public class RspSendMsg extends JsonMessage<RspSendMsg> {
    public static final JsonAdapter<RspSendMsg> ADAPTER = new JsonAdapter<>(RspSendMsg.class);

    public long msg_key;

    public RspSendMsg() {
        super(ADAPTER);
    }
}
