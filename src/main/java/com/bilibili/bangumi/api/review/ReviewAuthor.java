package com.bilibili.bangumi.api.review;

/**
 * Bean of the API's answer.
 */
public class ReviewAuthor {
    public long mid;
    public String name;
    public String avatar;
}
