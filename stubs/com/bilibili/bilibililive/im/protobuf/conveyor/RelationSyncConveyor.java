package com.bilibili.bilibililive.im.protobuf.conveyor;

import com.bilibili.bilibililive.im.protobuf.CmdId;
import com.bilibili.bilibililive.im.protobuf.RspRelationSync;

/** Chat server protocol stand-in: asks for the relations changed after a sequence number. */
public abstract class RelationSyncConveyor extends BasePBConveyor<RspRelationSync> {
    public RelationSyncConveyor(long seqno) {
        super(CmdId.EN_CMD_ID_RELATION_SYNC, java.util.Collections.singletonMap("seqno", seqno), RspRelationSync.ADAPTER);
    }
}
