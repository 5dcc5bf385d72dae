package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiVideo {
    public int aid;
    public String title;
    public String cover;
    public int isAuto;
}
