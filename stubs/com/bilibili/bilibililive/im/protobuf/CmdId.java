package com.bilibili.bilibililive.im.protobuf;

/**
 * Chat server protocol stand-in: the commands. The stand-in transport sends a request to the API
 * server stand-in at /im/ and the command's path.
 */
public enum CmdId {
    EN_CMD_ID_HANDS(1, "hands"),
    EN_CMD_ID_LOGIN(2, "login"),
    EN_CMD_ID_LOGOUT(3, "logout"),
    EN_CMD_ID_HEART(4, "heart"),
    EN_CMD_ID_MSG_SYNC(5, "msg_sync"),
    EN_CMD_ID_SYNC_ACK(6, "sync_ack"),
    EN_CMD_ID_SEND_MSG(7, "send_msg"),
    EN_CMD_ID_RELATION_SYNC(8, "relation_sync"),
    EN_CMD_ID_APP_OPEN(9, "app_open"),
    EN_CMD_ID_MSG_NOTIFY(20, "msg_notify"),
    EN_CMD_ID_FRIEND_APPLY(21, "friend_apply"),
    EN_CMD_ID_FRIEND_ACK_APPLY(22, "friend_ack_apply"),
    EN_CMD_ID_KICK_OUT(23, "kick_out");

    private final int value;
    private final String path;

    CmdId(int value, String path) {
        this.value = value;
        this.path = path;
    }

    public int getValue() {
        return value;
    }

    public String getPath() {
        return path;
    }

    public static CmdId fromValue(Integer value) {
        for (CmdId id : values()) {
            if (value != null && id.value == value) {
                return id;
            }
        }
        return null;
    }
}
