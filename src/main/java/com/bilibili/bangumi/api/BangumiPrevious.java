package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiPrevious {
    public List<BangumiBrief> bangumis;
    public int season;
    public int year;
}
