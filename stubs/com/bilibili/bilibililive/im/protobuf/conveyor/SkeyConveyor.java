package com.bilibili.bilibililive.im.protobuf.conveyor;

import com.bilibili.bilibililive.im.protobuf.CmdId;
import com.bilibili.bilibililive.im.protobuf.RspHands;
import com.squareup.wire.Message;

/** Chat server protocol stand-in: asks for the session key (RspHands). */
public abstract class SkeyConveyor extends BasePBConveyor<Message> {
    public SkeyConveyor(long uid) {
        super(CmdId.EN_CMD_ID_HANDS, java.util.Collections.singletonMap("uid", uid), RspHands.ADAPTER);
    }
}
