package com.bilibili.bilibililive.im.protobuf.conveyor;

import android.text.TextUtils;

import com.bilibili.bilibililive.im.protobuf.CmdId;
import com.bilibili.bilibililive.im.protobuf.ReqLogin;
import com.bilibili.bilibililive.im.protobuf.RspLogin;
import com.squareup.wire.Message;

import app.live.ui.AccountStore;

/** Chat server protocol stand-in: signs the user in to the chat server (RspLogin). */
public abstract class CommonLoginConveyor extends BasePBConveyor<Message> {
    protected final ReqLogin mReqLogin;

    public CommonLoginConveyor(AccountStore accountStore) {
        this(request(accountStore));
    }

    private CommonLoginConveyor(ReqLogin request) {
        super(CmdId.EN_CMD_ID_LOGIN, request, RspLogin.ADAPTER);
        mReqLogin = request;
    }

    private static ReqLogin request(AccountStore accountStore) {
        ReqLogin request = new ReqLogin();
        request.uid = accountStore.getMid();
        request.access_key = accountStore.getAccessKey();
        request.token = accountStore.getToken();
        request.auto_login = TextUtils.isEmpty(request.token) ? 0 : 1;
        return request;
    }
}
