package com.bilibili.okretro;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Stand-in for the network client's common API envelope: {"code":0,"message":"","ttl":1,"data":...}.
 * code 0 means success; anything else is an API error that callbacks turn into BiliApiException.
 */
public class GeneralResponse<T> {
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "message")
    public String message;
    @JSONField(name = "ttl")
    public int ttl;
    @JSONField(name = "data")
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
