package com.bilibili.bilibililive.im.protobuf;

/** Chat server protocol stand-in: the RspRelationSync message (see JsonMessage). */
public class RspRelationSync extends JsonMessage<RspRelationSync> {
    public static final JsonAdapter<RspRelationSync> ADAPTER = new JsonAdapter<>(RspRelationSync.class);

    public long relation_seqno;
    public java.util.List<RspRelationSync.RelationUser> users;

    public RspRelationSync() {
        super(ADAPTER);
    }

    /** A user related to the signed-in one: 1 fan, 2 followed, 3 friend. */
    public static class RelationUser {
        public long uid;
        public int relation;
        public String nick_name;
        public String face;
        public int vip_level;
    }
}
