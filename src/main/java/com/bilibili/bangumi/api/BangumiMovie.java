package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiMovie {
    public long movieId;
    public String title;
    public String cover;
    public String link;
    public int isAuto;
}
