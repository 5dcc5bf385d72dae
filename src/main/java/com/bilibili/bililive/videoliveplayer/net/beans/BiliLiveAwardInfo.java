package com.bilibili.bililive.videoliveplayer.net.beans;

/** The winner's delivery details for an award, as the award edit screen fills them from the award's custom fields. */
public class BiliLiveAwardInfo {
    public String mUserName;
    public String mUserPhone;
    public String mUserAddress;
    public String mUserProvince;
    public String mUserCity;
    public String mUserArea;
    public String mUserPostCode;
}
