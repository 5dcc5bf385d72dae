package com.bilibili.bilibililive.im.protobuf;

/** Chat server protocol stand-in: the RspMsgSync message (see JsonMessage). */
public class RspMsgSync extends JsonMessage<RspMsgSync> {
    public static final JsonAdapter<RspMsgSync> ADAPTER = new JsonAdapter<>(RspMsgSync.class);

    public java.util.List<Msg> messages;
    public boolean has_more;
    public long max_seqno;

    public RspMsgSync() {
        super(ADAPTER);
    }
}
