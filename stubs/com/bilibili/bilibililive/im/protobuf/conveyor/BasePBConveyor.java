package com.bilibili.bilibililive.im.protobuf.conveyor;

import com.bilibili.bilibililive.im.protobuf.CmdId;
import com.bilibili.bilibililive.im.protobuf.JsonMessage;
import com.bilibili.bilibililive.im.protobuf.conveyor.priority.SendPackListener;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okio.ByteString;
import tv.danmaku.android.log.BLog;

/**
 * Chat server protocol stand-in: one request to the chat server (its command and body) and the
 * wait for its answer, which comes back as the payload of the packet with the same request id.
 */
public abstract class BasePBConveyor<R> implements SendPackListener {
    private static final AtomicInteger REQ_IDS = new AtomicInteger(1);

    private final int reqId = generatorReqId();
    private final CmdId cmd;
    private final Object request;
    private final JsonMessage.JsonAdapter<?> responseAdapter;
    private String errMsg;

    protected BasePBConveyor(CmdId cmd, Object request, JsonMessage.JsonAdapter<?> responseAdapter) {
        this.cmd = cmd;
        this.request = request;
        this.responseAdapter = responseAdapter;
    }

    /** A new request id (also the client's sequence id of a message). */
    public static int generatorReqId() {
        return REQ_IDS.getAndIncrement();
    }

    @Override
    public int getReqId() {
        return reqId;
    }

    public CmdId getCmd() {
        return cmd;
    }

    @Override
    public Object getRequestMsg() {
        return request;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public void printOnFailed(int code) {
        BLog.w("im", cmd + " failed: " + code);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSucess(ByteString payload) {
        R response = null;
        if (responseAdapter != null && payload != null) {
            try {
                response = (R) responseAdapter.decode(payload.toByteArray());
            } catch (IOException e) {
                onFailed(-1);
                return;
            }
        }
        onRecevie(response);
    }

    protected abstract void onRecevie(R response);
}
