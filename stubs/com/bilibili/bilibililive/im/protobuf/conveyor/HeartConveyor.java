package com.bilibili.bilibililive.im.protobuf.conveyor;

import com.bilibili.bilibililive.im.protobuf.CmdId;

/** Chat server protocol stand-in: the heartbeat that keeps the session alive. */
public class HeartConveyor extends BasePBConveyor<Object> {
    public HeartConveyor(boolean background) {
        super(CmdId.EN_CMD_ID_HEART, java.util.Collections.singletonMap("background", background), null);
    }

    @Override
    protected void onRecevie(Object response) {
    }

    @Override
    public void onFailed(int code) {
    }
}
