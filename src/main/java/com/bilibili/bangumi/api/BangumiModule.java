/*
 * A titled module with a head and its items; Head and Item are also used by
 * BangumiCinemaTab.regions and BangumiCinemaFall.list, so a change to either reaches both of
 * those.
 */
package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiModule {
    public String title;
    public String style;
    public String pageName;
    public Head head;
    public List<Item> items;

    public static class Head {
        public String title;
        public String link;
        public String icon;
    }

    /**
     * Static nested, so it can be built without a BangumiModule instance.
     */
    public static class Item {
        public String title;
        public String cover;
        public String link;
        public String desc;
        public String pageName;
        public String moduleTitle;
        public String moduleType;
        public String cursor;
        public boolean isNew;
        public String badge;
        public int badgeType;
    }
}
