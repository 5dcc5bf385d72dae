package com.bilibili.bilibililive.im.protobuf.conveyor;

import com.bilibili.bilibililive.im.protobuf.CmdId;

/** Chat server protocol stand-in: tells the server the messages up to a sequence number arrived. */
public class SyncAckConveyor extends BasePBConveyor<Object> {
    public SyncAckConveyor(long maxSeqno) {
        super(CmdId.EN_CMD_ID_SYNC_ACK, java.util.Collections.singletonMap("seqno", maxSeqno), null);
    }

    @Override
    protected void onRecevie(Object response) {
    }

    @Override
    public void onFailed(int code) {
    }
}
