package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiModuleBanner {
    public String title;
    public String cover;
    public String link;
}
