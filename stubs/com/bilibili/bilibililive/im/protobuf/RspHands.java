package com.bilibili.bilibililive.im.protobuf;

/** Chat server protocol stand-in: the RspHands message (see JsonMessage). */
public class RspHands extends JsonMessage<RspHands> {
    public static final JsonAdapter<RspHands> ADAPTER = new JsonAdapter<>(RspHands.class);

    public String skey;

    public RspHands() {
        super(ADAPTER);
    }
}
