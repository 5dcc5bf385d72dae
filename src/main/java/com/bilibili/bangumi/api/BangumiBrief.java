/*
 * A series summary kept in public fields; BangumiBriefPlus extends it, so any field added or
 * renamed here changes that class too.
 */
package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiBrief {
    public String seasonId;
    public String title;
    public String cover;
    public String newestIndex;
    public String totalCount;
    public int favourites;
    public int watchingCount;
    public boolean isFinish;
    public int isStarted;
    public int isAuto;
    public String mWid;
    public String badge;
    public int seasonStatus;
}
