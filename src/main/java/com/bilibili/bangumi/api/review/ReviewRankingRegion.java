package com.bilibili.bangumi.api.review;

/**
 * Bean of the API's answer.
 */
public class ReviewRankingRegion {
    public int id;
    public String name;
}
