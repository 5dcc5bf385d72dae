package com.bilibili.bilibililive.im.protobuf.conveyor;

import com.bilibili.bilibililive.im.protobuf.CmdId;

/** Chat server protocol stand-in: tells the server the app was opened. */
public class AppOpenStatisticConveyor extends BasePBConveyor<Object> {
    public AppOpenStatisticConveyor() {
        super(CmdId.EN_CMD_ID_APP_OPEN, java.util.Collections.emptyMap(), null);
    }

    @Override
    protected void onRecevie(Object response) {
    }

    @Override
    public void onFailed(int code) {
    }
}
