package com.bilibili.lib.passport;

/** Sign-in library stand-in (the passport service can't be had): the signed-in account's id and access token. */
public class OAuthInfo {
    public final long mid;
    public final String accessToken;

    public OAuthInfo(long mid, String accessToken) {
        this.mid = mid;
        this.accessToken = accessToken;
    }
}
