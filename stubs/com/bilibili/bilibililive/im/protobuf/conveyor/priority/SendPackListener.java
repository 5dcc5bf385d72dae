package com.bilibili.bilibililive.im.protobuf.conveyor.priority;

import okio.ByteString;

/** Chat server protocol stand-in: waits for the answer to one request, by its request id. */
public interface SendPackListener {
    int getReqId();

    Object getRequestMsg();

    void onSucess(ByteString payload);

    void onFailed(int code);

    void printOnFailed(int code);

    void setErrMsg(String errMsg);
}
