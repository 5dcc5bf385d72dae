package com.bilibili.bilibililive.im.protobuf;

/** Chat server protocol stand-in: the sign-in request. auto_login is 1 when it signs in again with the last token. */
public class ReqLogin {
    public long uid;
    public String access_key;
    public String token;
    public int auto_login;
}
