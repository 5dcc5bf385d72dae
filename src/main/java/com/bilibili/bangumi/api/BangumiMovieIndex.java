package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiMovieIndex {
    public List<BangumiMovie> list;
    public int pages;
}
