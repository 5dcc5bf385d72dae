package com.bilibili.bilibililive.im.protobuf;

import okio.ByteString;

/** Chat server protocol stand-in: a packet's body, the command it answers and its payload. */
public class MsgBody {
    public Integer cmd;
    public Integer cli_req_id;
    public Integer err_code;
    public String err_msg;
    public ByteString payload;

    public MsgBody(Integer cmd, Integer cliReqId, Integer errCode, String errMsg, ByteString payload) {
        this.cmd = cmd;
        this.cli_req_id = cliReqId;
        this.err_code = errCode;
        this.err_msg = errMsg;
        this.payload = payload;
    }
}
