/*
 * One sponsor ranking row, carrying the user's VIP details as the account library's model.
 */
package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiSponsorRank {
    public long mMid;
    public String mName;
    public String mAvatar;
    public String mMessage;
    public int mRank;
    public int mCount;
    public com.bilibili.lib.account.model.VipExtraUserInfo vipInfo;
}
