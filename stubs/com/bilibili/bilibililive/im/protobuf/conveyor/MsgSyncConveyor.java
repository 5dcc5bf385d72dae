package com.bilibili.bilibililive.im.protobuf.conveyor;

import com.bilibili.bilibililive.im.protobuf.CmdId;
import com.bilibili.bilibililive.im.protobuf.RspMsgSync;
import com.squareup.wire.Message;

import java.util.LinkedHashMap;
import java.util.Map;

/** Chat server protocol stand-in: asks for the messages after a sequence number (RspMsgSync). */
public abstract class MsgSyncConveyor extends BasePBConveyor<Message> {
    public MsgSyncConveyor(long uid, long seqno, int size) {
        super(CmdId.EN_CMD_ID_MSG_SYNC, request(uid, seqno, size), RspMsgSync.ADAPTER);
    }

    private static Map<String, Object> request(long uid, long seqno, int size) {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("uid", uid);
        request.put("seqno", seqno);
        request.put("size", size);
        return request;
    }
}
