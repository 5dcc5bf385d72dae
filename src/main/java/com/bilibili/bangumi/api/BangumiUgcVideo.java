/*
 * A video entry; videoId returns aid, so the two always agree.
 */
package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BangumiUgcVideo {
    public long aid;
    public String title;
    public String cover;
    public String uri;
    public String pageName;

    public long videoId() {
        return aid;
    }
}
