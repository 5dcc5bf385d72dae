package com.bilibili.bilibililive.im.protobuf.conveyor;

import com.bilibili.bilibililive.im.protobuf.CmdId;

import java.util.LinkedHashMap;
import java.util.Map;

/** Chat server protocol stand-in: ends the session. */
public class LogoutConveyor extends BasePBConveyor<Object> {
    public LogoutConveyor(String token, long uid) {
        super(CmdId.EN_CMD_ID_LOGOUT, request(token, uid), null);
    }

    private static Map<String, Object> request(String token, long uid) {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("uid", uid);
        request.put("token", token);
        return request;
    }

    @Override
    protected void onRecevie(Object response) {
    }

    @Override
    public void onFailed(int code) {
    }
}
