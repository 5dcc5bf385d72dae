package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiBriefPlus {
    public String seasonId;
    public String title;
    public String cover;
    public String badge;
    public int seasonStatus;
    public String favouritesOld;
    public String introduction;
    public boolean isFinish;
    public String newestIndex;
    public String pubTime;
    public List<BangumiTag> tags;
    public String totalCount;
}
