package com.bilibili.bangumi.api.review;

/**
 * Bean of the API's answer.
 */
public class RecommendReview {
    public int reviewId;
    public String reviewTitle;
    public String reviewContent;
    public String cursor;
    public int likes;
    public int reply;
    public int publishTime;
    public ReviewAuthor author;
    public ReviewMediaBase media;
    public SimpleRating voterRating;
}
