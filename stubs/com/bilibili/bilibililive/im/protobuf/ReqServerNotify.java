package com.bilibili.bilibililive.im.protobuf;

/** Chat server protocol stand-in: the ReqServerNotify message (see JsonMessage). */
public class ReqServerNotify extends JsonMessage<ReqServerNotify> {
    public static final JsonAdapter<ReqServerNotify> ADAPTER = new JsonAdapter<>(ReqServerNotify.class);

    public Msg instant_msg;
    public long lastest_seqno;

    public ReqServerNotify() {
        super(ADAPTER);
    }
}
