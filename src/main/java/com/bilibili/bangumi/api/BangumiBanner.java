/*
 * Holds one banner entry: its display fields plus ad-service fields, the same set
 * BangumiMovieHome.ADBanner carries except that ADBanner also has img.
 */
package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiBanner {
    public String id;
    public String title;
    public String cover;
    public String link;
    public int index;
    public boolean isAd;
    public boolean isAdLoc;
    public String adCb;
    public String clientIp;
    public long creativeId;
    public String requestId;
    public int resourceId;
    public int serverType;
    public String showUrl;
    public String clickUrl;
    public int srcId;
}
