/*
 * Six lists of filter options, each option the same id and name pair held in Item.
 */
package com.bilibili.bangumi.api;

import java.util.ArrayList;

/**
 * Bean of the API's answer.
 */
public class BangumiMovieFilter {
    public ArrayList<Item> indexType;
    public ArrayList<Item> areas;
    public ArrayList<Item> categories;
    public ArrayList<Item> periods;
    public ArrayList<Item> status;
    public ArrayList<Item> specials;

    /**
     * Shared by every list, so changing it changes all six.
     */
    public static class Item {
        public int id;
        public String name;
    }
}
