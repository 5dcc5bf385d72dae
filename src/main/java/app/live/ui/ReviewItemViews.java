/*
 * Builds and fills the row of one short review: create inflates the row layout for the list's
 * parent, the holder finds its author and text views once, and bind writes a review into them.
 */
package app.live.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.review.ReviewMediaDetail;
import com.bilibili.bangumi.api.review.UserReview;

/** The rows of a media's short reviews. */
public class ReviewItemViews {

    /** A short review: its author and its text. */
    public static class ReviewItemHolder extends BaseViewHolder {
        final TextView authorView;
        final TextView contentView;

        public ReviewItemHolder(android.view.View itemView, AdapterHost host) {
            super(itemView, host);
            authorView = (TextView) itemView.findViewById(R.id.review_item_author);
            contentView = (TextView) itemView.findViewById(R.id.review_item_content);
        }

        public static ReviewItemHolder create(ViewGroup parent, AdapterHost host) {
            return new ReviewItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_item_short_review, parent, false), host);
        }

        public void bind(ReviewMediaDetail media, UserReview review, boolean showMedia) {
            // The row carries its review as its tag, so code that handles the row can get the
            // review back from the view.
            itemView.setTag(review);
            // A review without an author shows an empty name instead of failing.
            authorView.setText(review.author == null ? "" : review.author.name);
            contentView.setText(review.reviewContent);
        }
    }
}
