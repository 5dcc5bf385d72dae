package com.bilibili.bilibililive.im.protobuf;

import java.util.List;

/** Chat server protocol stand-in: one message as the server delivers it. */
public class Msg {
    public long sender_uid;
    /** 1 a user, 2 a group. */
    public int receiver_type;
    public long receiver_id;
    public long cli_msg_id;
    public int msg_type;
    public String content;
    /** Seconds since 1970. */
    public long timestamp;
    public long msg_key;
    public long msg_seqno;
    public List<Long> at_uids;
}
