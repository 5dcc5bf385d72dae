package com.bilibili.bilibililive.im.business.model;

import android.text.TextUtils;

/** An address of the chat server, as the server list gives it. */
public class ServerIPModel {
    public String ip;
    public int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    /** An address that can be connected to. */
    public boolean isAvalid() {
        return !TextUtils.isEmpty(ip) && port > 0;
    }
}
