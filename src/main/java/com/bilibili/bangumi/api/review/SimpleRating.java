package com.bilibili.bangumi.api.review;

/**
 * Bean of the API's answer.
 */
public class SimpleRating {
    public float score;
}
