/*
 * One page of a category listing: its entries plus the page count.
 */
package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiCategoryIndex {
    public List<Bangumi> list;
    public int pages;

    /**
     * Static, so it can be built without an outer instance; isFinish is an int here, not the
     * boolean that BangumiBrief uses.
     */
    public static class Bangumi {
        public String seasonId;
        public String title;
        public String cover;
        public String newestIndex;
        public long pubTime;
        public long updateTime;
        public String favorites;
    public String badge;
    public int seasonStatus;
        public String totalCount;
        public int isFinish;
    }
}
