package com.bilibili.ad.commercial;

/**
 * Ad SDK stand-in: a content event record with the device's details.
 */
public class ContentRecord extends BaseRecord {
    public long isAd;
    public String adCb;
    public String event;
    public long idx;
    public long serverType;
    public long resourceId;
    public long id;
    public int os;
    public String term;
    public String imei;
    public long mid;
    public String buvid;
    public String androiDid;
    public String ua;
    public String clientVersion;
    public String network;
    public String lng;
    public String lat;
}
