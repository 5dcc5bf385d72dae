package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BiliBangumiTag {
    public String mId;
    public String mName;
    public String mCover;
}
