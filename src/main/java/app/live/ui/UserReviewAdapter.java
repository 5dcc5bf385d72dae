/*
 * Holds the reviews shown by the short-review list and binds each one, together with the shared
 * media, into a review item holder. updateReviews either appends a page or replaces the whole
 * list.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bangumi.api.review.ReviewMediaDetail;
import com.bilibili.bangumi.api.review.UserReview;

import java.util.ArrayList;
import java.util.List;

class UserReviewAdapter extends AdapterHost {

    private List<UserReview> reviews = new ArrayList<>();

    private ReviewMediaDetail media;

    UserReviewAdapter(@NonNull ReviewMediaDetail media) {
        this.media = media;
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // There is one row type, so viewType is ignored.
        return ReviewItemViews.ReviewItemHolder.create(parent, this);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View container) {
        UserReview review = reviews.get(position);
        ((ReviewItemViews.ReviewItemHolder) holder).bind(media, review, false);
    }

    void updateReviews(List<UserReview> reviewList, boolean append) {
        if (append) {
            reviews.addAll(reviewList);
            // New rows start at the old size: with 20 reviews and 20 appended, the insert starts
            // at 20 and covers 20 rows.
            notifyRangeInserted(reviews.size() - reviewList.size(), reviewList.size());
        } else {
            reviews.clear();
            reviews.addAll(reviewList);
            notifyDataChanged();
        }
    }

    void clearReviews() {
        if (reviews != null) {
            reviews.clear();
            notifyDataChanged();
        }
    }
}
