package com.bilibili.bilibililive.im.protobuf;

/** Chat server protocol stand-in: the error codes the chat code tells apart. */
public enum MsgRetCode {
    ERR_LOGIN_SERVICE_DEV_CONFLICT_FAILED(1001),
    ERR_LOGIN_SERVICE_ACCESSKEY_ILLIGAL(1002);

    private final int value;

    MsgRetCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
