package app.live.ui;

import com.bilibili.bangumi.api.review.UserReview;

import java.util.List;

/**
 * One page of a media's reviews, with the total count and the review pinned on top.
 */
public class ReviewPage {
    public int total;
    public List<UserReview> reviews;
    public UserReview topReview;
    public String cursor;

    public String nextCursor() {
        return cursor;
    }
}
