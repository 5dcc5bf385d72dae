package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiTimeline {
    public String seasonId;
    public String title;
    public int index;
    public boolean isDelay;
    public int isPublished;
}
