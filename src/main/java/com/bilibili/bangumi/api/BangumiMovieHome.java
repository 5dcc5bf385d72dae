package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer: the movie home's banners, ads (by their place on the page), hot movies,
 * recommends, falls and related videos.
 */
public class BangumiMovieHome {
    public List<ADBanner> banners;
    public List<Banner> ads;
    public List<BangumiMovie> hots;
    public List<Recommend> recommends;
    public List<Fall> falls;
    public List<BangumiVideo> relates;

    /** An ad shown between the sections, at its index. */
    public static class Banner {
        public String title;
        public String cover;
        public String img;
        public String link;
        public int index;
    }

    /** A banner of the top carousel; ad ones carry the ad service's fields. */
    public static class ADBanner {
        public String title;
        public String cover;
        public String img;
        public String link;
        public boolean isAdLoc;
        public boolean isAd;
        public String adCb;
        public int srcId;
        public int index;
        public String clientIp;
        public int serverType;
        public int resourceId;
        public String id;
        public String requestId;
        public long creativeId;
        public String showUrl;
        public String clickUrl;
    }

    public static class Category {
        public int id;
        public String name;
        public String title;
        public String link;
    }

    public static class Fall {
        public String id;
        public String cursor;
        public int isNew;
        public String desc;
        public String title;
        public String cover;
        public String link;
    }

    public static class Recommend {
        public String title;
        public Category category;
        public List<RecommendItem> list;
    }

    public static class RecommendItem {
        public String title;
        public String cover;
        public String link;
        public int isWide;
        public long movieId;
        public String aid;
    }
}
