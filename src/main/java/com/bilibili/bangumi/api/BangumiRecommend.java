package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiRecommend {
    public long id;
    public String title;
    public String cover;
    public String desc;
    public String link;
    public long cursor;
    public String wid;
    public boolean isAuto;
    public boolean isNew;
}
