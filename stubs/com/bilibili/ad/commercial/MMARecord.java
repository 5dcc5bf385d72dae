package com.bilibili.ad.commercial;

/**
 * Ad SDK stand-in: a third-party monitor link record.
 */
public class MMARecord extends BaseRecord {
    public String url;
    public String requestId;
    public boolean isDirect;
}
