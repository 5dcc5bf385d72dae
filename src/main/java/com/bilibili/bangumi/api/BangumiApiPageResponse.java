package com.bilibili.bangumi.api;

/**
 * A {@link BangumiApiResponse} of one page of a list: it also gives the count of pages and of items.
 */
public class BangumiApiPageResponse<T> extends BangumiApiResponse<T> {
    public int pages;
    public int total;
}
