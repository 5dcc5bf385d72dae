/*
 * Provides the view holder for a long-review card. create inflates the card layout, and bind fills
 * in the title, text and author while remembering the media and the review. A tap on the card
 * opens that review's page.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.review.ReviewMediaDetail;
import com.bilibili.bangumi.api.review.UserReview;

/** The cards of a media's long reviews. */
public class ReviewCards {

    /** A long review: its title, author and text; a tap opens the review. */
    public static class ReviewCardHolder extends BaseViewHolder implements View.OnClickListener {

        /** Told of a tap on the card, and asked where the review is opened from. */
        public interface Listener {
            /**
             * Read on each tap; with no listener set, the page opens with from set to 0.
             */
            int getFrom();

            void onReviewClicked(@NonNull UserReview review);
        }

        final TextView titleView;
        final TextView contentView;
        final TextView authorView;
        private ReviewMediaDetail media;
        private UserReview review;
        private Listener listener;

        public ReviewCardHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            titleView = (TextView) itemView.findViewById(R.id.title);
            contentView = (TextView) itemView.findViewById(R.id.content);
            authorView = (TextView) itemView.findViewById(R.id.name);
            itemView.setOnClickListener(this);
        }

        public static ReviewCardHolder create(ViewGroup parent, AdapterHost host) {
            return new ReviewCardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_list_item_review_card, parent, false), host);
        }

        public void bind(ReviewMediaDetail media, UserReview review) {
            this.media = media;
            this.review = review;
            itemView.setTag(review);
            titleView.setText(review.reviewTitle);
            contentView.setText(review.reviewContent);
            // A review without an author shows an empty name rather than throwing.
            authorView.setText(review.author == null ? "" : review.author.name);
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The tap is passed to ClickTracker first, even when the card is unbound and nothing
            // gets opened.
            ClickTracker.onClick(v);
            // Until bind has run, a tap stops here.
            if (review == null || media == null) {
                return;
            }
            // The listener is told before the page opens, but the page opens whether or not a
            // listener is set.
            if (listener != null) {
                listener.onReviewClicked(review);
            }
            Router.openPageWithFrom(v.getContext(), media.mediaId, review.reviewId, listener == null ? 0 : listener.getFrom());
        }
    }
}
