package com.bilibili.bangumi.api.uniform;

/**
 * Bean of the API's answer.
 */
public class BangumiUniformEpisode {
    public long epid;
    public long aid;
    public long cid;
    public String vid;
    public String cover;
    public String title;
    public String index;
    public String from;
    public int page;
    public int status;
    public String badge;
    public int badgeType;
    public boolean alreadyPlayed;
}
