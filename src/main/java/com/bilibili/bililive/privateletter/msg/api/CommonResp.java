package com.bilibili.bililive.privateletter.msg.api;

/** The answer to a room or user action: status 1 means done. */
public class CommonResp {
    public int status;
}
