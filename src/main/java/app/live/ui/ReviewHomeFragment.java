/*
 * Shows a paged, refreshable list in one RecyclerView: either the user's rated media (type 1) or
 * recommended reviews (type 2), picked by the "TYPE" argument. The fragment fetches pages through
 * RankingApi and feeds them to ReviewAdapter. The adapter holds both lists, but only the one
 * matching the type is ever filled. Each page's last item supplies the cursor for the next
 * request, and reaching the list end asks for more while hasMore is set. A refresh, any return
 * carrying EDIT_REQUEST_CODE, or a successful delete clears the cursor and reloads from the first
 * page.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliApiException;
import com.bilibili.bangumi.api.review.RecommendReview;
import com.bilibili.bangumi.api.review.ReviewMediaDetail;
import com.bilibili.bangumi.api.review.ReviewPublishInfo;
import com.bilibili.bangumi.api.review.SimpleRating;
import com.bilibili.bangumi.api.review.UserReview;
import com.bilibili.bangumi.widget.ratingbar.ReviewRatingBar;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.StaticImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The same instance serves as the page itself and, through createFragment, as the fragment handed
 * to the tab pager.
 */
public class ReviewHomeFragment extends BaseSwipeRecyclerViewFragment implements TabPagerAdapter.FragmentFactory, NamedPage {

    /**
     * Constant returned by _getName as this page's name.
     */
    private static final String FRAGMENT_CLASS_NAME = "com.bilibili.bangumi.ui.review.ReviewHomeFragment";
    /**
     * Request code shared by the detail, edit and publish launches; onActivityResult reloads
     * whenever it comes back, whatever the resultCode.
     */
    private static final int EDIT_REQUEST_CODE = 22334;
    /**
     * Set from the "TYPE" argument in onRecyclerViewCreated; 1 loads media, 2 loads recommended
     * reviews, and any other value makes loadReviews do nothing.
     */
    private int reviewType;
    private ReviewAdapter adapter;
    /**
     * An empty cursor requests the first page; after each non-empty page it holds the cursor of
     * that page's last item.
     */
    private String cursor = "";// 下次加载起点
    /**
     * Starts false and becomes true only after a non-empty page, so the scroll listener never
     * pages before the first load succeeds.
     */
    private boolean hasMore = false;
    /**
     * Cleared in both onError and onSuccess of each request.
     */
    private boolean loading = false; // 为保证加载时, 不做其它事情
    /**
     * Static, so it is shared by every instance and computed only while it is still 0.
     */
    private static int itemWidth = 0;

    /**
     * Stores the type under "TYPE"; setUserVisibleCompat also reads a "FROM" int from these
     * arguments, which Bundle.getInt gives as 0 when absent.
     */
    public static ReviewHomeFragment newInstance(int type) {
        ReviewHomeFragment fragment = new ReviewHomeFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches one page for the current type. With loadMore false it restarts from the first page
     * and replaces the adapter's list; with true it appends. Example: a first page of 20 items
     * sets cursor to item 20's cursor and hasMore to true; the next scroll-end call sends that
     * cursor, and an empty reply sets hasMore false so paging stops.
     */
    private void loadReviews(final boolean loadMore) {
        // A call arriving while a request is in flight is dropped, not queued, so a refresh during
        // a load-more is ignored.
        if (loading ) {
            return;
        }
        loading = true;
        // The footer spinner is shown before the request; both callbacks hide it again.
        adapter.showFooterLoading();
        if (!loadMore) {
            // Resetting here also matters for the adapter: loadMore false makes
            // addMedia/addReviews clear the old items.
            cursor = "";// 重新刷新
        }
        if (reviewType == 1) {
            RankingApi.fetchMediaReviews(cursor, new ApiCallback<List<ReviewMediaDetail>>() {
                @Override
                public void onError(Throwable e) {
                    loading = false;
                    adapter.onLoadFailed();
                    stopRefreshing();
                    // Only a non-empty error message is toasted; items already shown stay in
                    // place.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        ToastUtils.showToast(getContext(), e.getMessage());
                    }
                }

                @Override
                public void onSuccess(List<ReviewMediaDetail> list) {
                    loading = false;
                    adapter.hideFooter();
                    stopRefreshing();
                    // An empty first page shows the empty view; an empty later page only stops
                    // paging. The empty list still reaches the adapter, so a refresh with no
                    // results clears old items.
                    if (list.size() == 0) {
                        hasMore = false;
                        if (!loadMore) {
                            showEmpty();
                        }
                    } else {
                        hasMore = true;
                        // The next request continues after the last item received.
                        cursor = list.get(list.size() - 1).cursor;
                    }
                    adapter.addMedia(list, loadMore);
                }

                @Override
                public boolean isCanceled() {
                    // Uses the same activityDie() check as the delete callback.
                    return activityDie();
                }
            });
        } else if (reviewType == 2) {
            // Same flow as the media branch, but for recommended reviews and addReviews.
            RankingApi.fetchRecommendReviews(cursor, new ApiCallback<List<RecommendReview>>() {
                @Override
                public void onError(Throwable e) {
                    loading = false;
                    adapter.onLoadFailed();
                    stopRefreshing();
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        ToastUtils.showToast(getContext(), e.getMessage());
                    }
                }
                @Override
                public void onSuccess(List<RecommendReview> list) {
                    loading = false;
                    adapter.hideFooter();
                    stopRefreshing();
                    if (list.size() == 0) {
                        hasMore = false;
                        if (!loadMore) {
                            showEmpty();
                        }
                    } else {
                        hasMore = true;
                        // The next request continues after the last review received.
                        cursor = list.get(list.size() - 1).cursor;
                    }
                    adapter.addReviews(list, loadMore);
                }
                @Override
                public boolean isCanceled() {
                    return activityDie();
                }
            });
        }
    }

    @Override
    public String _getName() {
        try { return FRAGMENT_CLASS_NAME; }
        catch (Exception e) { return null; }
    }

    @Override
    public Fragment createFragment() {
        // Returns this instance rather than building a new fragment.
        return this;
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        // Computed once: screen width minus twice one dimension, minus five 8dp and four 3dp gaps,
        // minus another dimension. If dpToPx gave 16 for 8 and 6 for 3, the gaps alone would take
        // 16*5 + 6*4 = 104 px.
        if (itemWidth == 0) {
            Context context = recyclerView.getContext();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            itemWidth = dm.widthPixels
                    - 2 * recyclerView.getResources().getDimensionPixelOffset(2131165500)
                    - BangumiUtils.dpToPx(context, 8) * 5 - BangumiUtils.dpToPx(context, 3) * 4
                    - context.getResources().getDimensionPixelOffset(2131165807) ;
        }
        // Read before the adapter is built because the adapter fixes its section type at
        // construction.
        reviewType = getArguments().getInt("TYPE");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter is made each time the view is created, so lists start empty and the load
        // below fills them.
        adapter = new ReviewAdapter(reviewType, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(recyclerView.getResources().getColor(2131099877));
        // 加载更多监听
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                super.onLoadMore();
                if (hasMore) {
                    loadReviews(true);
                }
            }
        });
        // First load, with the cursor reset.
        loadReviews(false);
        recyclerView.addOnScrollListener(new ScrollPauseListener());
    }

    @Override
    public void showEmpty() {
        adapter.hideFooter();
        adapter.notifyDataChanged();
        if (reviewType == 2) {
            loadingView.showMessage(2131690179);
        } else {
            loadingView.showMessage(2131690178);
        }
        super.showEmpty();
        loadingView.setImageResource(2131230864);
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        hideLoading();
        loadReviews(false);
    }

    /**
     * One section whose item count is the sum of both lists and whose type is reviewType. Since
     * the add methods ignore the other type, one list always stays empty and the count equals the
     * filled list's size.
     */
    static class ReviewAdapter extends BaseListAdapter {

        private int reviewType;
        private ReviewHomeFragment fragment;

        private List<ReviewMediaDetail> mediaList;
        private List<RecommendReview> reviewList;

        public ReviewAdapter(int type, ReviewHomeFragment fragment) {
            this.fragment = fragment;
            reviewType = type;
            reviewList = new ArrayList<>();
            mediaList = new ArrayList<>();
        }

        @Override
        protected void buildSections(SectionBuilder builder) {
            // The section type doubles as the value createHolder switches on.
            builder.setSection(mediaList.size() + reviewList.size(), reviewType);
        }

        /**
         * Ignored unless this adapter shows type 2. A refresh replaces the list and a load-more
         * appends, then the list is redrawn.
         */
        public void addReviews(List<RecommendReview> reviews, boolean loadMore) {
            if (reviewType != 2) {
                return;
            }
            if (!loadMore) {
                reviewList.clear();
            }
            reviewList.addAll(reviews);
            notifyDataChanged();
        }

        /**
         * Only hides the footer; items already loaded remain.
         */
        public void onLoadFailed() {
            hideFooter();
        }

        public void onRefreshed() {
            hideFooter();
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int section) {
            // Type 1 gives a media card and type 2 a recommendation card; any other section yields
            // null.
            switch (section) {
                case 1:
                    return MediaReviewHolder.create(parent, this, fragment);
                case 2:
                    return RecommendReviewHolder.create(parent, this, fragment);
            }
            return null;
        }

        @Override
        public void bindHolder(BaseViewHolder holder, int index, View view) {
            // The index points into whichever list matches the holder's class, which is the only
            // non-empty one.
            if (holder instanceof MediaReviewHolder) {
                ((MediaReviewHolder)holder).bind(mediaList.get(index));
            } else if (holder instanceof RecommendReviewHolder) {
                ((RecommendReviewHolder)holder).bind(reviewList.get(index));
            }
        }

        /**
         * The parameter shares the field's name, so the field is reached through this.
         */
        public void addMedia(List<ReviewMediaDetail> mediaList, boolean loadMore) {
            if (reviewType != 1) {
                return;
            }
            if (!loadMore) {
                this.mediaList.clear();
            }
            this.mediaList.addAll(mediaList);
            notifyDataChanged();
        }
    }

    /**
     * One recommended-review card. bind stores the review, which the click listeners and the popup
     * menu then use.
     */
    static class RecommendReviewHolder extends BaseViewHolder {

        private ReviewHomeFragment fragment;
        private TextView titleText;
        private TextView reviewTitleText;
        private TextView contentText;
        private TextView timeText;
        private ReviewRatingBar ratingBar;
        private TextView likesText;
        private TextView repliesText;
        private View menuButton;
        private RecommendReview review;
        private String title;
        private PopupMenuHelper popupMenu;

        public RecommendReviewHolder(View itemView, AdapterHost adapter, ReviewHomeFragment fragment) {
            super(itemView, adapter);
            this.fragment = fragment;
            titleText = (TextView) BangumiUtils.findChildView(itemView, R.id.title);
            timeText = (TextView) BangumiUtils.findChildView(itemView, R.id.time);
            reviewTitleText = (TextView) BangumiUtils.findChildView(itemView, R.id.brief);
            contentText = (TextView) BangumiUtils.findChildView(itemView, R.id.desc);
            ratingBar = (ReviewRatingBar) BangumiUtils.findChildView(itemView, R.id.rating_bar);
            likesText = (TextView) BangumiUtils.findChildView(itemView, R.id.likes);
            repliesText = (TextView) BangumiUtils.findChildView(itemView, R.id.replys);
            menuButton = BangumiUtils.findChildView(itemView, R.id.more);
            // Opens the review page for this media and review with EDIT_REQUEST_CODE, so returning
            // reloads the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ReviewHomeFragment.class);
                    // Guards clicks that arrive before the first bind.
                    if (review == null) {
                        return;
                    }
                    ReviewReporter.ReviewSender.sendReviewLink(review);
                    Router.openPageFromFragment(RecommendReviewHolder.this.fragment, review.media.mediaId, review.reviewId, 0, EDIT_REQUEST_CODE);
                }
            });
            // Opens the popup menu for this card.
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ReviewHomeFragment.class);
                    if (review == null) {
                        return;
                    }
                    ReviewReporter.ReviewSender.sendView();
                    popupMenu.show();
                }
            });
            // The menu is built after both click listeners are set. menuItemListener is already
            // assigned because field initializers run before the constructor body.
            popupMenu = new PopupMenuHelper(itemView.getContext(), menuButton);
            popupMenu.inflate(2131492869);
            popupMenu.setListener(menuItemListener);
        }

        public static RecommendReviewHolder create(ViewGroup parent, AdapterHost adapter,
                                                   ReviewHomeFragment fragment) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new RecommendReviewHolder(inflater.inflate(2131427519, parent, false), adapter, fragment);
        }

        public void bind(final RecommendReview recommend) {
            review = recommend;
            // Card title is a string resource formatted with the media title.
            title = itemView.getResources().getString(2131690183, recommend.media.title);
            titleText.setText(title);
            // publishTime is in seconds and is cast to long before the multiply: 1500000000 * 1000
            // overflows int but gives 1500000000000 ms as long.
            timeText.setText(itemView.getResources().getString(2131690186,
                    TimeUtils2.formatDuration(itemView.getContext(),
                            ((long) recommend.publishTime) * 1000, System.currentTimeMillis())));
            ratingBar.setRating(recommend.voterRating.score);
            reviewTitleText.setText(recommend.reviewTitle);
            contentText.setText(recommend.reviewContent);
            // Zero likes or replies show empty text instead of "0".
            likesText.setText(this.review.likes > 0 ? NumberFormatter.formatCount(recommend.likes) : "");
            repliesText.setText(this.review.reply > 0 ? NumberFormatter.formatCount(recommend.reply) : "");
        }

        /**
         * Handles the edit and delete menu items; any other item returns false.
         */
        private PopupMenuHelper.PopupMenuListener menuItemListener = new PopupMenuHelper.PopupMenuListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (review == null || fragment == null) {
                    return false;
                }
                int id = item.getItemId();
                // Edit opens the publish screen in edit mode, with this review and its media,
                // under EDIT_REQUEST_CODE.
                if (id == 2131297329) {
                    ReviewReporter.ReviewSender.sendReviewTap(review);
                    ReviewPublishInfo reviewInfo = new ReviewPublishInfo();
                    reviewInfo.mediaInfo = review.media;
                    reviewInfo.toBeEdit = true;
                    reviewInfo.userReview = review;
                    Router.openReviewPublishForResult(fragment.getContext(), reviewInfo, EDIT_REQUEST_CODE, 0);
                    return true;
                } else if (id == R.id.delete) {
                    ReviewReporter.ReviewSender.sendReviewExpose(review);
                    new AlertDialogBuilder(fragment.getContext())
                            .setMessage(2131690181)
                            .setPositiveButton(2131689983, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClickTracker.onClick(dialog, which);
                                    final LoadingDialog3 deleteProgress =
                                            new LoadingDialog3(fragment.getContext());
                                    deleteProgress.setMode(0);
                                    deleteProgress.setMessage(fragment.getString(2131690176));
                                    deleteProgress.show();
                                    RankingApi.deleteReview(review.media.mediaId,
                                            review.reviewId, new ApiCallback<JSONObject>() {
                                                @Override
                                                public void onSuccess(JSONObject jsonObject) {
                                                    deleteProgress.dismiss();
                                                    try {
                                                        // A code of 0 counts as success and reloads the list
                                                        // from the first page.
                                                        if (jsonObject.getInteger("code") == 0) {
                                                            fragment.markRefreshStart();
                                                        } else {
                                                            // A non-zero code becomes a BiliApiException and
                                                            // goes through onError, so every failure shares one
                                                            // display path.
                                                            onError(new BiliApiException(jsonObject.getInteger("code"), jsonObject.getString(StringDecoder.decode(new byte[]{}))));
                                                        }
                                                    } catch (JSONException exception) {
                                                        // A malformed reply goes through the same error
                                                        // path.
                                                        onError(exception);
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    deleteProgress.dismiss();
                                                    // If handleApiError returns true nothing more is
                                                    // shown. Otherwise the exception message is toasted,
                                                    // or a fixed string when the message is empty.
                                                    if (BangumiUtils.handleApiError(fragment.getContext(),throwable)) {
                                                        return;
                                                    } else if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                                        ToastUtils.showToast(fragment.getContext(), throwable.getMessage());
                                                    } else {
                                                        ToastUtils.showToast(fragment.getContext(), 2131690225);
                                                    }
                                                }
                                                @Override
                                                public boolean isCanceled() {
                                                    return fragment.activityDie();
                                                }
                                            });
                                }
                            }).setNegativeButton(2131689982, null).create().show();
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    /**
     * One rated-media card. The cover and title open the media page; the edit view opens the
     * publish screen for the user's short review.
     */
    @Instrumented
    static class MediaReviewHolder extends BaseViewHolder implements View.OnClickListener {

        private ReviewHomeFragment fragment;
        private StaticImageView coverImage;
        private TextView titleText;
        private TextView contentText;
        private TextView timeText;
        private ReviewRatingBar ratingBar;
        private View editView;
        private ReviewMediaDetail media;

        public MediaReviewHolder(View itemView, AdapterHost adapter,
                                 ReviewHomeFragment fragment) {
            super(itemView, adapter);
            coverImage = (StaticImageView) BangumiUtils.findChildView(itemView, R.id.cover);
            titleText = (TextView) BangumiUtils.findChildView(itemView, R.id.brief);
            contentText = (TextView) BangumiUtils.findChildView(itemView, R.id.desc);
            timeText = (TextView) BangumiUtils.findChildView(itemView, R.id.time);
            ratingBar = (ReviewRatingBar) BangumiUtils.findChildView(itemView, R.id.rating_bar);
            editView = BangumiUtils.findChildView(itemView, R.id.edit);
            // One listener serves all three views; onClick tells them apart by view id.
            coverImage.setOnClickListener(this);
            titleText.setOnClickListener(this);
            editView.setOnClickListener(this);
            this.fragment = fragment;
        }

        public static MediaReviewHolder create(ViewGroup parent, AdapterHost adapter,
                                               ReviewHomeFragment fragment) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new MediaReviewHolder(inflater.inflate(2131427520, parent, false), adapter, fragment);
        }

        public void bind(ReviewMediaDetail media) {
            this.media = media;
            ImageLoader2.getInstance().displayUri(this.media.coverUrl, coverImage);
            ratingBar.setRating(this.media.userRating.score);
            titleText.setText(this.media.title);
            // Prefers the short review and falls back to the long one.
            UserReview review = this.media.userRating.shortReview == null
                    ? this.media.userRating.longReview : this.media.userRating.shortReview;

            // With neither review present, bind returns before touching the content and time text.
            if (review == null) {
                return;
            }
            // True only for a short review with non-empty content. Example: short review null and
            // long review present gives the long review, shortExisted false, and the placeholder
            // string in the alternate color.
            boolean shortExisted = this.media.userRating.shortReview != null && !TextUtils.isEmpty(review.reviewContent);
            contentText.setText(shortExisted ? review.reviewContent : itemView.getResources().getString(2131690177));
            contentText.setTextColor(shortExisted
                    ? itemView.getContext().getResources().getColor(2131099908)
                    : itemView.getContext().getResources().getColor(2131099909));
            // Same seconds-to-milliseconds conversion as the recommendation card.
            timeText.setText(TimeUtils2.formatDuration(itemView.getContext(), ((long) review.publishTime) * 1000, System.currentTimeMillis()));
        }

        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            CrashTrail.getInstance().onClickEventEnter(v, ReviewHomeFragment.class);
            if (media == null || this.fragment == null) {
                return;
            }
            // Opens the media page without a request code, so returning from it does not reload.
            if (v.getId() == R.id.cover || v.getId() == R.id.brief) {
                ReviewReporter.ReviewSender.sendMediaView(media);
                Router.openPageWithFromCode(v.getContext(), media.mediaId, 0);
            }

            // Requires the user's rating, whose score seeds the review being published.
            if (v.getId() == R.id.edit && media.userRating != null) {
                ReviewReporter.ReviewSender.sendMediaTap(media);
                final ReviewPublishInfo reviewInfo = ReviewPublishInfo.createInstance();
                reviewInfo.mediaInfo = media;
                // Edit mode only when a short review exists; otherwise a fresh UserReview is sent.
                // Both get type 1 and the media's score. The boolean argument says whether a long
                // review exists.
                reviewInfo.toBeEdit = media.userRating.shortReview != null;
                reviewInfo.userReview = media.userRating.shortReview == null ? new UserReview() : media.userRating.shortReview;
                reviewInfo.userReview.reviewType = 1;
                reviewInfo.userReview.voterRating = new SimpleRating();
                reviewInfo.userReview.voterRating.score = media.userRating.score;
                Router.openReviewPublishFromFragment(fragment, reviewInfo, EDIT_REQUEST_CODE, media.userRating.longReview != null, 0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_REQUEST_CODE) {
            markRefreshStart();
        }
    }

    @Override
    protected void setUserVisibleCompat(boolean isUserVisible) {
        super.setUserVisibleCompat(isUserVisible);
        if (reviewType == 1) {
            ReviewReporter.ReviewSender.sendTarget(getArguments().getInt("FROM"));
        } else if (reviewType == 2) {
            ReviewReporter.ReviewSender.sendTargetAlt(getArguments().getInt("FROM"));
        }
    }
}
