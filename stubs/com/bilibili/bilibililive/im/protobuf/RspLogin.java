package com.bilibili.bilibililive.im.protobuf;

/** Chat server protocol stand-in: the RspLogin message (see JsonMessage). */
public class RspLogin extends JsonMessage<RspLogin> {
    public static final JsonAdapter<RspLogin> ADAPTER = new JsonAdapter<>(RspLogin.class);

    public long uid;
    public String next_token;
    public long server_latest_seqno;

    public RspLogin() {
        super(ADAPTER);
    }
}
