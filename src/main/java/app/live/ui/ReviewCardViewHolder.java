/*
 * Recycler row that renders one recommended review and sends taps either to the author's user page
 * or to the review page. The constructor looks up the child views once. It registers the holder as
 * click handler for the whole row and for the avatar, name and time views. bind stores the review
 * and listener, fills the views, and resets padding, margins and divider to their default look.
 * Because that reset runs on every bind, adjustMargins must be called after bind for its changes
 * to show. onClick works from whatever the most recent bind stored.
 */
package app.live.ui;

import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.review.RecommendReview;
import com.bilibili.bangumi.api.review.ReviewAuthor;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.StaticImageView;

@Instrumented
public class ReviewCardViewHolder extends BaseViewHolder implements View.OnClickListener {

    private StaticImageView coverImage;
    private TextView titleText;
    private TextView contentText;
    private StaticImageView authorAvatar;
    private TextView authorName;
    private TextView timeText;
    private TextView likesText;
    private TextView repliesText;
    private View divider;

    /**
     * Set by bind and read by onClick. Before the first bind it is null, and taps do nothing.
     */
    private RecommendReview review;
    /**
     * Optional. Without it, taps still navigate, but the review page gets source type 0 and no
     * callbacks fire.
     */
    private ReviewActionListener listener;

    public ReviewCardViewHolder(View itemView, AdapterHost host) {
        super(itemView, host);

        coverImage = (StaticImageView) BangumiUtils.findChildView(itemView, R.id.cover);
        titleText = (TextView) BangumiUtils.findChildView(itemView, R.id.title);
        contentText = (TextView) BangumiUtils.findChildView(itemView, R.id.content);
        authorAvatar = (StaticImageView) BangumiUtils.findChildView(itemView, R.id.avatar);
        authorName = (TextView) BangumiUtils.findChildView(itemView, R.id.name);
        timeText = (TextView) BangumiUtils.findChildView(itemView, R.id.time);
        likesText = (TextView) BangumiUtils.findChildView(itemView, R.id.like_count);
        repliesText = (TextView) BangumiUtils.findChildView(itemView, R.id.reply_count);
        divider = BangumiUtils.findChildView(itemView, R.id.divider);

        itemView.setOnClickListener(this);
        authorName.setOnClickListener(this);
        authorAvatar.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. Passing the parent still
     * gives the inflated root proper layout params.
     */
    public static ReviewCardViewHolder create(ViewGroup parent, AdapterHost host) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_list_item_review_card, parent, false);
        return new ReviewCardViewHolder(view, host);
    }

    /**
     * Type 1 gives the cover a larger top margin, tightens the title's top margin and hides the
     * divider. Type 2 adds bottom padding to the whole row. Any other value changes nothing.
     * Either change lasts only until the next bind resets it.
     */
    public void adjustMargins(int type) {
        if (type == 1) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();
            params.setMargins(params.leftMargin, coverImage.getResources().getDimensionPixelSize(R.dimen.bangumi_big_image_margin_top), params.rightMargin, params.bottomMargin);
            coverImage.setLayoutParams(params);

            params = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
            params.setMargins(params.leftMargin, titleText.getResources().getDimensionPixelSize(R.dimen.bangumi_space_8), params.rightMargin, params.bottomMargin);
            titleText.setLayoutParams(params);

            divider.setVisibility(View.GONE);

        } else if (type == 2) {
            itemView.setPadding(0, 0, 0, itemView.getResources().getDimensionPixelSize(R.dimen.bangumi_space_16));
        }
    }

    public void bind(RecommendReview r, boolean showTime, @Nullable ReviewActionListener listener) {
        this.review = r;
        // When media or author is null, the matching views are not touched by this bind.
        if (review.media != null) {
            ImageLoader2.getInstance().displayUri(review.media.coverUrl, coverImage);
        }
        if (review.author != null) {
            ImageLoader2.getInstance().displayUri(review.author.avatar, authorAvatar);
            authorName.setText(review.author.name);
        }
        titleText.setText(review.reviewTitle);
        contentText.setText(review.reviewContent);
        // publishTime is scaled by 1000L to milliseconds, matching currentTimeMillis. The long
        // literal keeps the product from overflowing int: 1,700,000,000 becomes 1,700,000,000,000
        // ms.
        timeText.setText(itemView.getResources().getString(R.string.format_update_time,
                TimeUtils2.formatDuration(itemView.getContext(), 1000L * review.publishTime, System.currentTimeMillis())));
        timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // Counts of zero or below show as empty text rather than "0".
        likesText.setText(review.likes > 0 ? NumberFormatter.formatCount(review.likes) : "");
        repliesText.setText(review.reply > 0 ? NumberFormatter.formatCount(review.reply) : "");
        // Padding, both margins and the divider are restored to defaults here, undoing any
        // adjustMargins from an earlier use of this recycled view.
        itemView.setPadding(0,0,0,0);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();
        params.setMargins(params.leftMargin, coverImage.getResources().getDimensionPixelSize(R.dimen.bangumi_space_16), params.rightMargin, params.bottomMargin);
        coverImage.setLayoutParams(params);

        params = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
        params.setMargins(params.leftMargin, titleText.getResources().getDimensionPixelSize(R.dimen.bangumi_space_12), params.rightMargin, params.bottomMargin);
        titleText.setLayoutParams(params);

        divider.setVisibility(View.VISIBLE);

        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, ReviewCardViewHolder.class);

        int id = v.getId();
        // With no listener the source type falls back to 0.
        int sourceType = listener == null ? 0 : listener.getSourceType();
        // Avatar, name and time all lead to the author's page, and only when the author has a
        // positive mid. Any other registered view, which means the row itself, opens the review
        // page when media is present.
        if (id == R.id.avatar || id == R.id.name || id == R.id.time) {
            if (review != null && review.author != null && review.author.mid > 0) {
                Router.openUserPage(v.getContext(), review.author.mid, review.author.name);
                if (listener != null) {
                    listener.onAuthorClick(review.author);
                }
            }
        } else {
            if (review != null && review.media != null) {
                Router.openPageWithFrom(v.getContext(), review.media.mediaId, review.reviewId, sourceType);
                if (listener != null) {
                    listener.onReviewClick(review);
                }
            }
        }

    }

    public interface ReviewActionListener {
        int getSourceType();
        void onReviewClick(RecommendReview review);
        void onAuthorClick(ReviewAuthor author);
    }
}
