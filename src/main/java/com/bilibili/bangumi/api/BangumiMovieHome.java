package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiMovieHome {
    public List<Banner> banners;
    public List<Object> ads;
    public List<Object> hots;
    public List<Object> recommends;
    public List<Object> falls;
    public List<Object> relates;

    public static class Banner {
        public String title;
        public String cover;
        public String link;
    }

    public static class ADBanner {
        public String title;
        public String cover;
        public String link;
    }

    public static class Category {
        public String title;
        public String link;
    }

    public static class Fall {
        public long id;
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
        public List<Object> list;
    }

    public static class RecommendItem {
        public String title;
        public String cover;
        public String link;
    }
}
