package com.bilibili.bilibililive.im.protobuf.conveyor;

import com.bilibili.bilibililive.im.entity.ChatMessage;
import com.bilibili.bilibililive.im.protobuf.CmdId;
import com.bilibili.bilibililive.im.protobuf.Msg;
import com.bilibili.bilibililive.im.protobuf.RspSendMsg;
import com.squareup.wire.Message;

/** Chat server protocol stand-in: sends one chat message (RspSendMsg gives its key). */
public abstract class SendMsgConveyor extends BasePBConveyor<Message> {

    public SendMsgConveyor(ChatMessage message) {
        super(CmdId.EN_CMD_ID_SEND_MSG, request(message), RspSendMsg.ADAPTER);
    }

    private static Msg request(ChatMessage message) {
        Msg msg = new Msg();
        msg.sender_uid = message.getSenderUid();
        msg.receiver_type = message.getConversationType();
        msg.receiver_id = message.getReceiveId();
        msg.cli_msg_id = message.getClientSeqId();
        msg.msg_type = message.getType();
        msg.content = message.getContent();
        msg.timestamp = message.getTimestamp() == null ? 0 : message.getTimestamp().getTime() / 1000;
        msg.at_uids = message.getAtUidList();
        return msg;
    }
}
