/*
 * Builds the review index list from two sources: a ReviewIndex passed to setIndex and pages of
 * RecommendReview passed to addRecommendReviews. Each setter stores its data and calls
 * refreshItems, and buildSections turns the stored data into sections of integer item types.
 * createHolder maps each type to a holder, and bindHolder fills that holder from the matching
 * list, using the item's offset inside its section. The unreviewed-media holder writes a
 * preference that buildSections reads, so tapping its primary action removes that card on the next
 * rebuild. headerView is the fragment's progress/error view, placed as the last row.
 */
package app.live.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.review.RecommendReview;
import com.bilibili.bangumi.api.review.ReviewAuthor;
import com.bilibili.bangumi.api.review.ReviewIndex;
import com.bilibili.bangumi.api.review.ReviewMediaBase;
import com.bilibili.bangumi.api.review.ReviewPublishInfo;
import com.bilibili.bangumi.widget.ratingbar.ReviewRatingBar;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.StaticImageView;

import java.util.ArrayList;
import java.util.List;

public class ReviewIndexAdapter extends BaseSectionAdapter {
    /**
     * Supplies context for preferences and account checks in buildSections. It is passed to
     * BannerHolder, and UnreviewedMediaHolder reads it through its host.
     */
    private ReviewIndexFragment fragment;
    /**
     * Wrapped as the type 132 row, which buildSections adds right after the recommended reviews.
     */
    private View headerView;

    /**
     * Caps on items taken from the index: two editor topics fill one grid row at span 3, at most
     * three editor reviews are shown, and at most five banners are shown.
     */
    private static int editorTopicLimit = 2;
    private static int recommendLimit = 3;
    private static int bannerLimit = 5;

    /**
     * Stays null until setIndex receives a non-null value. While it is null, buildSections adds no
     * sections at all, so recommended reviews stay hidden too.
     */
    private ReviewIndex index;
    /**
     * Accumulates pages of recommended reviews; a call with append false replaces the whole list.
     */
    private List<RecommendReview> recommendReviews;

    /**
     * Passed to the publish page from UnreviewedMediaHolder and compared in the fragment's
     * onActivityResult to trigger a refresh.
     */
    public static int requestCode = 1111;

    public ReviewIndexAdapter(ReviewIndexFragment fragment, View headerView) {
        this.fragment = fragment;
        this.recommendReviews = new ArrayList<>();
        this.headerView = headerView;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int itemType) {
        // Type map: 100 banner, 101 divider, 110 write-review row, 111 media tile, 120 more row,
        // 121 editor topic, 122 and 131 review cards, 130 header, 132 the fragment's footer view,
        // 141 unreviewed media. Any other type returns null.
        switch (itemType) {
            case 100:
                return BannerHolder.create(parent, this, fragment);
            case 101:
                return new DividerHolder(parent, this);
            case 110:
                return new WriteReviewHolder(parent, this);
            case 111:
                return IndexMediaHolder.create(parent, this);
            case 120:
                return new MoreHolder(parent, this);
            case 121:
                return EditorTopicHolder.create(parent, this);
            case 122:
                return ReviewCardViewHolder.create(parent, this);
            case 130:
                return new HeaderHolder(parent, this);
            case 131:
                return ReviewCardViewHolder.create(parent, this);
            case 132:
                // Reuses the view supplied by the fragment instead of inflating a layout.
                return new BaseHolder(headerView, this);
            case 141:
                return UnreviewedMediaHolder.create(parent, this);
            default:
                return null;
        }
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position, View rawItem) {
        // These checks are independent ifs, and each holder class matches at most one of them.
        // With 8 banners, subList(0, min(5, 8)) binds the first 5.
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).bindItems(
                    index.banners.subList(0, Math.min(bannerLimit, index.banners.size())));
        }
        // getSectionPosition gives the offset within the media section, which buildSections caps
        // at three entries.
        if (holder instanceof IndexMediaHolder) {
            ((IndexMediaHolder) holder).bindMedia(
                    index.medias.get(getSectionPosition(position)));
        }
        if (holder instanceof EditorTopicHolder) {
            // The section offset is stored as the view's tag and reported when the topic is
            // clicked.
            int sectionPosition = getSectionPosition(position);
            ((EditorTopicHolder) holder).bindTopic(
                    index.editorTopics.get(sectionPosition), sectionPosition);
        }

        if (holder instanceof ReviewCardViewHolder) {
            // Types 122 and 131 share ReviewCardViewHolder, so the item type decides which list
            // supplies the data.
            int itemType = getItemType(position);
            int sectionPosition = getSectionPosition(position);
            // Editor reviews come from the index and are bound with false. A click reports the
            // review; author clicks do nothing here.
            if (itemType == 122) {
                ((ReviewCardViewHolder) holder).bind(index.reviews.get(sectionPosition), false, new ReviewCardViewHolder.ReviewActionListener() {
                    @Override
                    public int getSourceType() {
                        return 35;
                    }

                    @Override
                    public void onReviewClick(RecommendReview recommendReview) {
                        ReviewReporter.AuthorSender.sendReviewSee(recommendReview);
                    }

                    @Override
                    public void onAuthorClick(ReviewAuthor author) {

                    }
                });
                // 如果前面没有点评合集，第一个影评card加大与header的间距
                if ((index.editorTopics == null || index.editorTopics.size() == 0) && sectionPosition == 0) {
                    ((ReviewCardViewHolder) holder).adjustMargins(1);
                }
                //最后一个card监听，与下面的分割线的距离
                if (sectionPosition == Math.min(recommendLimit, index.reviews.size()) - 1) {
                    ((ReviewCardViewHolder) holder).adjustMargins(2);
                }
            }
            // Recommended reviews come from the paged list and are bound with true, and author
            // clicks are reported. The first card gets margin mode 1.
            if (itemType == 131) {
                ((ReviewCardViewHolder) holder).bind(recommendReviews.get(sectionPosition), true, new ReviewCardViewHolder.ReviewActionListener() {
                    @Override
                    public int getSourceType() {
                        return 35;
                    }

                    @Override
                    public void onReviewClick(RecommendReview recommendReview) {
                        ReviewReporter.AuthorSender.sendReviewAlt(recommendReview);
                    }

                    @Override
                    public void onAuthorClick(ReviewAuthor author) {
                        ReviewReporter.AuthorSender.sendAuthor(author);
                    }
                });
                if (sectionPosition == 0) {
                    ((ReviewCardViewHolder) holder).adjustMargins(1);
                }
            }
        }
        // Passes the whole unreviewed group; the holder displays only its first media.
        if (holder instanceof UnreviewedMediaHolder) {
            ((UnreviewedMediaHolder) holder).bindMedia(index.unreviewedMedia);
        }
    }

    /**
     * A null index is ignored, so the previous content stays. Any non-null index replaces the old
     * one and rebuilds all sections.
     */
    public void setIndex(ReviewIndex index) {
        if (index == null) {
            return;
        }
        this.index = index;
        refreshItems();
    }

    /**
     * Null is ignored. For example, a first page of 10 followed by append true with 10 more gives
     * 20 items, while a later append false with 10 gives 10.
     */
    public void addRecommendReviews(List<RecommendReview> recommendReviews, boolean append) {
        if (recommendReviews == null) {
            return;
        }
        if (!append) {
            this.recommendReviews.clear();
        }
        this.recommendReviews.addAll(recommendReviews);
        refreshItems();
    }

    @Override
    protected void buildSections(SectionBuilder builder) {
        // Sections are added in this order: banner, unreviewed card plus divider, media tiles,
        // then divider, more row, topics and editor reviews, then divider, recommended reviews and
        // the footer.
        if (index != null) {
            if (index.banners != null && index.banners.size() > 0) {
                builder.add(1, 100);
            }

            if (index.unreviewedMedia != null && index.unreviewedMedia.medias != null && index.unreviewedMedia.medias.size() > 0) {
                // The card is hidden when the stored id equals the first unreviewed media's id.
                // UnreviewedMediaHolder's primary action writes that id.
                AppPreferences prefs = AppPreferences.getInstance(fragment.getContext());
                if (prefs.getLong(fragment.getString(R.string.title_get_last_media_action_view_tip), 0L)
                        != index.unreviewedMedia.medias.get(0).mediaId) {
                    // Despite its name, isLogin compares the account level with 4. The card and
                    // its divider are added only at level 4 or above.
                    boolean isLogin = AccountManager.getInstance(fragment.getContext()).getLevel(fragment
                            .getContext()) >= 4;
                    if (isLogin) {
                        builder.add(1, 141);
                        builder.add(1, 101);
                    }
                }

            }

            if (index.medias != null && index.medias.size() > 0) {
                // At most three tiles are added, which fill one grid row at span 2. The third
                // argument 110 is the write-review row type.
                builder.add(Math.min(index.medias.size(), 3), 111, 110);
            }
            boolean hasEditTopic = index.editorTopics != null && index.editorTopics.size() > 0;
            boolean hasReview = index.reviews != null && index.reviews.size() > 0;

            if (hasReview || hasEditTopic) {
                builder.add(1, 101);
                // Contributes the type 120 more row with a count of zero.
                builder.add(0, -1, 120);
                if (hasEditTopic) {
                    // For example, 5 topics are reduced to 2 here.
                    builder.add(Math.min(editorTopicLimit, index.editorTopics.size()), 121);
                }
                if (hasReview) {
                    // For example, 7 reviews become 3 here, which matches the last-card check in
                    // bindHolder: min(3, 7) - 1 = 2.
                    builder.add(Math.min(recommendLimit, index.reviews.size()), 122);
                }
            }

            // Built only when index is non-null, because it sits inside the outer check. The
            // footer 132 follows the reviews, so the progress/error view sits at the end of the
            // list, where paging happens.
            if (recommendReviews != null && recommendReviews.size() > 0) {
                builder.add(1, 101);
                builder.add(recommendReviews.size(), 131, 130);
                builder.add(1, 132);
            }
        }
    }


    /**
     * Media tile: binding stores media, and a click reports it and opens its page by mediaId.
     */
    static class IndexMediaHolder extends BaseViewHolder {
        private StaticImageView cover;
        private TextView title;
        private TextView score;
        private ReviewRatingBar ratingBar;
        private ReviewIndex.IndexMedia media;

        public IndexMediaHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            this.cover = (StaticImageView) BangumiUtils.findChildView(itemView, R.id.cover);
            this.title = (TextView) BangumiUtils.findChildView(itemView, R.id.title);
            this.score = (TextView) BangumiUtils.findChildView(itemView, R.id.score);
            this.ratingBar = (ReviewRatingBar) (Object) BangumiUtils.findChildView(itemView, R.id.rating_bar);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ReviewIndexAdapter.class);
                    // media is null until the first bindMedia call, so an early click does
                    // nothing.
                    if (media != null) {
                        ReviewReporter.AuthorSender.sendIndexMedia(media);
                        Router.openPageWithFromCode(v.getContext(), media.mediaId, 35);
                    }
                }
            });
        }

        public static IndexMediaHolder create(ViewGroup parent, AdapterHost host) {
            return new IndexMediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_h_media_review_index, parent, false), host);
        }


        public void bindMedia(ReviewIndex.IndexMedia media) {
            this.media = media;
            ImageLoader2.getInstance().displayUri(media.coverUrl, cover);
            this.title.setText(media.title);
            // A positive score shows the number and the rating bar in the normal style. Otherwise
            // a no-score text appears in the smaller style and the bar is hidden. setRating runs
            // in both cases.
            if (media.score > 0) {
                score.setText(String.valueOf(media.score));
                score.setTextAppearance(itemView.getContext(), R.style.TextAppearanceActionButton);
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                score.setText(R.string.review_none_score);
                score.setTextAppearance(itemView.getContext(), R.style.TextAppearanceActionButtonSmall);
                ratingBar.setVisibility(View.GONE);
            }
            ratingBar.setRating(media.score);
        }
    }

    /**
     * Text row whose click reports the event and opens the next page.
     */
    static class MoreHolder extends TextHolder {

        public MoreHolder(ViewGroup parent, AdapterHost host) {
            super(parent, host);
            setup(R.drawable.ic_bangumi_more, R.string.more_title, R.string.more_line_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ReviewIndexAdapter.class);
                    ReviewReporter.AuthorSender.sendAlt();
                    Router.openPageFromSecond(v.getContext(), 35);
                }
            });
        }
    }

    static class HeaderHolder extends TextHolder {
        public HeaderHolder(ViewGroup parent, AdapterHost host) {
            super(parent, host);
            // The same string serves as title and subtitle, and the subtitle view is hidden.
            setup(R.drawable.img_export_sth, R.string.index_title, R.string.index_title);
            subtitleView.setVisibility(View.GONE);
        }
    }

    static class WriteReviewHolder extends TextHolder {
        public WriteReviewHolder(ViewGroup parent, AdapterHost host) {
            super(parent, host);
            setup(R.drawable.ic_export_to_web, R.string.write_review_title, R.string.write_review_btn_text);
            Drawable one = itemView.getResources().getDrawable(R.drawable.ic_write_review_state);
            int side = itemView.getResources().getDimensionPixelSize(R.dimen.h_width_4);
            // setCompoundDrawables uses the drawable's existing bounds, so a square of side
            // h_width_4 is set before tinting and attaching the icon.
            one.setBounds(0, 0, side, side);
            Drawable target = ThemeUtils.tintDrawable(one, ThemeUtils.getThemeColor(itemView.getContext(), R.color.theme_color_primary));
            subtitleView.setCompoundDrawables(target, null, null, null);
            subtitleView.setTextColor(ThemeUtils.getThemeColor(itemView.getContext(), R.color.theme_color_primary));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ReviewIndexAdapter.class);
                    ReviewReporter.AuthorSender.sendBackAlt();
                    Router.openPageFromFourth(v.getContext(), 35);
                }
            });

        }
    }

    /**
     * Editor topic card: bindTopic stores the topic and its section offset. The click reads that
     * offset back from the view tag; the topic null check stops the unboxing cast from running
     * before any bind.
     */
    static class EditorTopicHolder extends BaseViewHolder {
        private StaticImageView cover;
        private TextView title;
        private ReviewIndex.ReviewEditorTopic topic;

        public EditorTopicHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            this.cover = (StaticImageView) BangumiUtils.findChildView(itemView, R.id.cover);
            this.title = (TextView) BangumiUtils.findChildView(itemView, R.id.title);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ReviewIndexAdapter.class);
                    if (topic != null) {
                        ReviewReporter.AuthorSender.sendTopicCard(topic, (int) EditorTopicHolder.this.itemView.getTag());
                        Router.openUri(v.getContext(), topic.link);
                    }
                }
            });
        }

        public static EditorTopicHolder create(ViewGroup parent, AdapterHost host) {
            return new EditorTopicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editor_topic_review_index, parent, false), host);
        }

        public void bindTopic(ReviewIndex.ReviewEditorTopic topic, int seq) {
            this.topic = topic;
            ImageLoader2.getInstance().displayUri(this.topic.getCoverUrl(), cover);
            this.title.setText(this.topic.title);
            itemView.setTag(seq);
        }
    }

    /**
     * Banner row: each ReviewBanner becomes a ReviewBannerItem.
     */
    static class BannerHolder extends AbstractBannerAdapter<ReviewIndex.ReviewBanner> {

        private ReviewIndexFragment fragment;

        public BannerHolder(View bannerView, AdapterHost host, ReviewIndexFragment fragment) {
            super(bannerView, host);
            this.fragment = fragment;
        }

        public static BannerHolder create(ViewGroup parent, AdapterHost host, ReviewIndexFragment fragment) {
            return new BannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_banner, parent, false), host, fragment);
        }

        @Override
        protected AbstractBannerAdapter.BannerItem<ReviewIndex.ReviewBanner> createItem(List<ReviewIndex.ReviewBanner> list, int position) {
            return new ReviewBannerItem(list.get(position));
        }

        @Override
        public void onClick(AbstractBannerAdapter.BannerItem<ReviewIndex.ReviewBanner> bannerItem) {
            // Banners with an empty link are ignored. Otherwise the banner's index in bannerItems
            // is reported and the link is opened.
            if (!TextUtils.isEmpty(bannerItem.data.link)) {
                ReviewReporter.AuthorSender.sendBanner(bannerItem.data, bannerItems.indexOf(bannerItem));
                Router.openUri(itemView.getContext(), bannerItem.data.link);
            }
        }

        /**
         * Inflates a banner page and loads the image whose URL is taken from data.imageUrl.
         */
        static class ReviewBannerItem extends AbstractBannerAdapter.BannerItem<ReviewIndex.ReviewBanner> {

            public ReviewBannerItem(ReviewIndex.ReviewBanner reviewBanner) {
                super(reviewBanner);
            }

            @Override
            public View createView(ViewGroup container) {
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_h_banner, container, false);
                loadImage(view);
                return view;
            }

            @Override
            public String getImageUrl() {
                return data.imageUrl;
            }
        }

    }



    @Instrumented
    static class UnreviewedMediaHolder extends BaseViewHolder implements View.OnClickListener {
        private StaticImageView cover;
        private TextView typeName;
        private TextView primaryArea;
        private TextView voterCount;
        private TextView scoreText;
        private TextView groupTitle;
        private TextView mediaTitle;
        private View primaryAction, secondaryAction;
        private View divider;


        private ReviewRatingBar ratingBar;

        private ReviewMediaBase media;
        private ReviewIndexFragment fragment;

        public UnreviewedMediaHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            this.primaryAction = BangumiUtils.findChildView(itemView, R.id.primary_action);
            this.secondaryAction = BangumiUtils.findChildView(itemView, R.id.secondary_action);
            this.groupTitle = (TextView) BangumiUtils.findChildView(itemView, R.id.group_title);
            this.mediaTitle = (TextView) BangumiUtils.findChildView(itemView, R.id.title);
            this.cover = (StaticImageView) BangumiUtils.findChildView(itemView, R.id.cover);
            this.typeName = (TextView) BangumiUtils.findChildView(itemView, R.id.type_name);
            this.divider = BangumiUtils.findChildView(itemView, R.id.divider2);
            this.primaryArea = (TextView) BangumiUtils.findChildView(itemView, R.id.primary_area);
            this.voterCount = (TextView) BangumiUtils.findChildView(itemView, R.id.voter_count);
            this.scoreText = (TextView) BangumiUtils.findChildView(itemView, R.id.score);
            this.ratingBar = (ReviewRatingBar) (Object) BangumiUtils.findChildView(itemView, R.id.rating_bar);
            itemView.setOnClickListener(this);
            primaryAction.setOnClickListener(this);
            secondaryAction.setOnClickListener(this);

            // The fragment is needed to open the publish page for a result. Without it, the
            // secondary action does nothing.
            if (host instanceof ReviewIndexAdapter) {
                fragment = ((ReviewIndexAdapter) host).fragment;
            }
        }

        public static UnreviewedMediaHolder create(ViewGroup parent, AdapterHost host) {
            return new UnreviewedMediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_h_unreviewed_media, parent, false), host);
        }

        public void bindMedia(ReviewIndex.UnreviewedMedia media) {
            // media is cleared first, so a bind with no data leaves it null and onClick returns
            // early. The views keep their previous contents.
            this.media = null;
            if (media == null || media.medias == null || media.medias.size() <= 0) {
                return;
            }
            this.media = media.medias.get(0);
            this.groupTitle.setText(media.title != null ? media.title : "");
            this.mediaTitle.setText(this.media.title != null ? this.media.title : "");
            if (!TextUtils.isEmpty(this.media.coverUrl)) {
                ImageLoader2.getInstance().displayUri(this.media.coverUrl, cover);
            }

            // The divider is shown first and then hidden if either the type name or the area is
            // empty, so it appears only between two non-empty labels.
            this.divider.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(this.media.typeName)) {
                this.typeName.setVisibility(View.GONE);
                this.divider.setVisibility(View.GONE);
            } else {
                this.typeName.setVisibility(View.VISIBLE);
                this.typeName.setText(this.media.typeName);
            }

            if (TextUtils.isEmpty(this.media.getPrimaryArea())) {
                this.primaryArea.setVisibility(View.GONE);
                this.divider.setVisibility(View.GONE);
            } else {
                this.primaryArea.setVisibility(View.VISIBLE);
                this.primaryArea.setText(this.media.getPrimaryArea());
            }

            // A missing rating or a zero score hides the score and bar and shows the no-score
            // text. Otherwise the voter count is formatted with "--" as the fallback and "人"
            // appended.
            if (this.media.rating != null && this.media.rating.mediaScore != 0) {
                scoreText.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                scoreText.setText(String.valueOf(this.media.rating.mediaScore));
                ratingBar.setRating(this.media.rating.mediaScore);
                String voters = NumberFormatter.formatIntCountOr(this.media.rating.voterCount, "--") + "人";
                voterCount.setText(voters);
            } else {
                scoreText.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
                voterCount.setText(R.string.review_none_score);
            }
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ReviewIndexAdapter.class);
            if (media == null) {
                return;
            }
            int id = v.getId();
            // Stores this mediaId under the key that buildSections compares, then refreshItems
            // rebuilds without the card and its divider.
            if (id == R.id.primary_action) {
                ReviewReporter.AuthorSender.sendMediaBack(media);
                AppPreferences.getInstance(itemView.getContext()).putLong3(itemView.getContext().getString(R.string.title_get_last_media_action_view_tip),
                        this.media.mediaId);
                ((ReviewIndexAdapter) getAdapter()).refreshItems();

            } else if (id == R.id.secondary_action) {
                // Prepares a new review (toBeEdit false, reviewType 1, score 0) and opens the
                // publish page with requestCode; the fragment refreshes when the result is
                // RESULT_OK.
                if (fragment != null) {
                    ReviewReporter.AuthorSender.sendMediaSee(media);
                    ReviewPublishInfo info = ReviewPublishInfo.createInstance();
                    info.mediaInfo = media;
                    info.toBeEdit = false;
                    info.userReview.reviewType = 1;
                    info.userReview.voterRating.score = 0;
                    ReviewReporter.AuthorSender.sendMediaAlt(media);
                    Router.openReviewPublishFromFragment(fragment, info, ReviewIndexAdapter.requestCode, false, 0);
                }
            } else {
                // Any other view, meaning the card body, opens the media page.
                ReviewReporter.AuthorSender.sendMediaSee(media);
                Router.openPageWithFromCode(v.getContext(), media.mediaId, 0);
            }
        }
    }
}
