package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiVideo {
    public long aid;
    public String title;
    public int isAuto;
}
