package com.bilibili.ad.commercial;

/**
 * Ad SDK stand-in: an ad event record (show, click, log).
 */
public class Record extends BaseRecord {
    public long isAd;
    public String adCb;
    public String event;
    public long idx;
    public long serverType;
    public long resourceId;
    public long id;
    public String from;
}
