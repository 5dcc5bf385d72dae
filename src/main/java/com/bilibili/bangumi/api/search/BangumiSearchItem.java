package com.bilibili.bangumi.api.search;

/**
 * Bean of the API's answer.
 */
public class BangumiSearchItem {
    public String title;
    public String cover;
    public String info;
    public String keyword;
    public String label;
    public String countLabel;
    public String updateLabel;
    public String param;
    public String primaryId;
    public String secondaryId;
    public float score;
    public String searchId;
    public int type;
    public String uri;
    public int votes;
    public long pubTime;
    public String badge;
}
