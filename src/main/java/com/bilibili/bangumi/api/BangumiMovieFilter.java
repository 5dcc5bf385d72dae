package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiMovieFilter {
    public List<Item> indexType;
    public List<Item> areas;
    public List<Item> categories;
    public List<Item> periods;
    public List<Item> status;
    public List<Item> specials;

    public static class Item {
        public String id;
        public String name;
    }
}
