package com.bilibili.bangumi.api.review;

/**
 * A user's review as the recommend lists give it: with its media and its like and reply counts.
 */
public class RecommendReview extends UserReview {
    public int likes;
    public int reply;
    public ReviewMediaBase media;
}
