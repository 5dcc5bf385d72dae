/*
 * Paged list of long reviews for one media item, optionally limited to the user's own reviews.
 * onCreate reads the newInstance arguments. onRecyclerViewCreated wraps ReviewListAdapter in a
 * HeaderAdapter with a single footer view and starts the first load. loadReviews sets the loading
 * guard and then calls refresh, which starts from an empty cursor, or loadMore, which continues
 * from the cursor the last page returned. The footer view also serves as the status area, showing
 * loading, retry, empty or no-more through its show methods. Signing in or out reloads the first
 * page.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bilibili.bangumi.api.review.ReviewMediaDetail;
import com.bilibili.bangumi.api.review.UserReview;
import com.bilibili.lib.account.subscribe.Topic;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.android.log.BLog;

public class LongReviewListFragment extends BaseSwipeRecyclerViewFragment implements AccountListener, NamedPage {

    public static final String KEY_REVIEW = StringDecoder.decode(new byte[]{});
    private static final String PAGE_NAME = "com.bilibili.bangumi.ui.review.LongReviewListFragment";
    private ReviewMediaDetail mediaDetail;
    /**
     * Paging cursor taken from the last page; empty means start from the beginning.
     */
    private String cursorToken = "";
    private boolean loading;
    /**
     * True only after a full page of 20 reviews, which is what allows the next loadMore.
     */
    private boolean hasMore;
    private boolean isMine;
    /**
     * Source value from the "FROM" argument, passed on to the reporters in onCreate.
     */
    private int from;
    private ReviewListAdapter adapter;
    private View footerView;

    public static LongReviewListFragment newInstance(ReviewMediaDetail mediaDetail, boolean isMine, int from) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(StringDecoder.decode(new byte[]{}), mediaDetail);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), isMine);
        bundle.putInt("FROM", from);
        LongReviewListFragment fragment = new LongReviewListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * loading is set before dispatch and cleared in each callback, so any call made while a
     * request is in flight is dropped.
     */
    private void loadReviews(boolean loadMore) {
        if (loading) {
            return;
        }
        loading = true;
        if (!loadMore) {
            refresh();
        } else {
            loadMore();
        }
    }

    @Override
    public String _getName() {
        try {
            return PAGE_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReviewListAdapter(mediaDetail);
        HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
        // The footer starts INVISIBLE, so it shows nothing until one of the status methods makes
        // it visible.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.bangumi_partial_refresh_header, recyclerView, false);
        footerView.setVisibility(View.INVISIBLE);
        headerAdapter.addFooterView(footerView);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.bangumi_theme_background));
        recyclerView.setAdapter(headerAdapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                super.onLoadMore();
                // The extra check skips scroll-triggered loads while a request is running or after
                // the last page.
                if (!loading && hasMore) {
                    loadReviews(true);
                }
            }
        });
        loadReviews(false);
    }

    @Override
    public void onAccountChanged(Topic topic) {
        // Only sign-in and sign-out trigger a reload, since these are the only two topics
        // registered in onCreate.
        if (topic == Topic.SIGN_IN || topic == Topic.SIGN_OUT) {
            loadReviews(false);
        }
    }

    /**
     * In the error footer only the status text shows, and tapping it retries the next page.
     */
    void showRetry() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.progress).setVisibility(View.GONE);
            footerView.findViewById(R.id.status).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.finish).setVisibility(View.GONE);
            ((TextView) footerView.findViewById(R.id.status)).setText(R.string.failed_network_retry_tip);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, LongReviewListFragment.class);
                    loadReviews(true);
                }
            });
        }
    }

    void showLoading3() {
        if (footerView != null) {
            // Removing the click handler means a tap during loading does nothing.
            footerView.setOnClickListener(null);
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.status).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.finish).setVisibility(View.GONE);
            ((TextView) footerView.findViewById(R.id.status)).setText(R.string.loading);
        }
    }

    void showEmpty2() {
        if (footerView != null) {
            // In the empty state only the status text shows, and it has no tap action.
            footerView.setOnClickListener(null);
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.progress).setVisibility(View.GONE);
            footerView.findViewById(R.id.status).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.finish).setVisibility(View.GONE);
            ((TextView) footerView.findViewById(R.id.status)).setText(R.string.empty_result_tip);
        }
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        loadReviews(false);
    }

    /**
     * Shows the finish view; tapping it opens the review detail screen with flag true and source
     * 30.
     */
    void showNoMore() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.progress).setVisibility(View.GONE);
            footerView.findViewById(R.id.status).setVisibility(View.GONE);
            footerView.findViewById(R.id.finish).setVisibility(View.VISIBLE);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, LongReviewListFragment.class);
                    Router.openReviewDetailWithFlag(getContext(), mediaDetail, true, 30);
                }
            });
        }
    }

    /**
     * Resets the cursor and hides the footer and loading states before fetching the first 20
     * reviews.
     */
    public void refresh() {
        startRefreshing();
        hideFooter();
        hideLoading();
        this.cursorToken = "";
        RankingApi.fetchReviews(String.valueOf(mediaDetail.mediaId), cursorToken, 20,
                isMine, new ApiCallback<ReviewPage>() {
            @Override
            public void onDataSuccess(ReviewPage reviewPage) {
                loading = false;
                stopRefreshing();
                if (reviewPage == null || reviewPage.reviews == null ||
                        reviewPage.reviews.size() <= 0) {
                    adapter.clearReviews();
                    showEmpty();
                    hasMore = false;
                    return;
                }
                // Fewer than 20 reviews means this is the last page. The footer then shows no-more
                // when the list is not the user's own and total is above 0; otherwise it shows the
                // empty message. For example, 7 reviews with total 7 and isMine false gives the
                // no-more footer.
                if (reviewPage.reviews.size() < 20) {
                    hasMore = false;
                    if (!isMine && reviewPage.total > 0) {
                        showNoMore();
                    } else {
                        showEmpty2();
                    }
                } else {
                    hasMore = true;
                }
                // move the top review to the head of the list
                if (reviewPage.topReview != null) {
                    // Removing the matching entry first stops the top review from appearing twice.
                    // The break right after remove ends the loop before the iterator could see the
                    // changed list and throw a ConcurrentModificationException.
                    for (UserReview review : reviewPage.reviews) {
                        if (review.reviewId == reviewPage.topReview.reviewId) {
                            reviewPage.reviews.remove(review);
                            break;
                        }
                    }
                    reviewPage.reviews.add(0, reviewPage.topReview);
                }
                adapter.updateReviews(reviewPage.reviews, false);
                // The next loadMore continues from this cursor.
                cursorToken = reviewPage.nextCursor();
            }

            @Override
            public boolean isCancel() {
                return getActivity() == null;
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                stopRefreshing();
                // The list is cleared, and a message is toasted only when handleApiError did not
                // handle the error and the error has a non-empty message.
                adapter.clearReviews();
                showProgress();
                if (!BangumiUtils.handleApiError(getContext(), t)) {
                    if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                        ToastUtils.show(getContext(), t.getMessage());
                    }
                }
            }
        });
    }

    public void loadMore() {
        if (!hasMore) {
            return;
        }
        hideLoading();
        showLoading3();
        RankingApi.fetchReviews(String.valueOf(mediaDetail.mediaId), cursorToken, 20,
                isMine, new ApiCallback<ReviewPage>() {
            @Override
            public void onDataSuccess(ReviewPage reviewPage) {
                loading = false;
                hideFooter();
                if (reviewPage == null || reviewPage.reviews == null
                        || reviewPage.reviews.size() <= 0) {
                    // reviewPage is checked again because the outer condition also matches a null
                    // page, which has no total to read.
                    if (!isMine && reviewPage != null && reviewPage.total > 0) {
                        showNoMore();
                    } else {
                        showEmpty2();
                    }
                    hasMore = false;
                    return;
                }
                // The same full-page rule as refresh applies: 20 reviews keep paging open, and
                // fewer end it.
                if (reviewPage.reviews.size() < 20) {
                    hasMore = false;
                    if (!isMine && reviewPage.total > 0) {
                        showNoMore();
                    } else {
                        showEmpty2();
                    }
                } else {
                    hasMore = true;
                }
                // the top review is already shown on the first page
                if (reviewPage.topReview != null) {
                    for (UserReview review : reviewPage.reviews) {
                        if (review.reviewId == reviewPage.topReview.reviewId) {
                            reviewPage.reviews.remove(review);
                            break;
                        }
                    }
                }
                // The page is appended, so the adapter notifies only the inserted range.
                adapter.updateReviews(reviewPage.reviews, true);
                cursorToken = reviewPage.nextCursor();
            }

            @Override
            public boolean isCancel() {
                return getActivity() == null;
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                // A failed next page leaves the list in place and turns the footer into a
                // tap-to-retry.
                showRetry();
                if (!BangumiUtils.handleApiError(getContext(), t)) {
                    if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                        ToastUtils.show(getContext(), t.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.bangumi_review_list_title);
        mediaDetail = getArguments().getParcelable(StringDecoder
                .decode(new byte[]{}));
        isMine = getArguments().getBoolean(StringDecoder.decode(new byte[]{}));
        from = getArguments().getInt("FROM");
        // A missing media detail is logged and the host activity is finished.
        if (mediaDetail == null) {
            BLog.e(StringDecoder.decode(new byte[]{}));
            getActivity().finish();
        }
        // The season id falls back to 0 when the detail has no param.
        int seasonId = mediaDetail.param == null ? 0 : mediaDetail.param.id;
        // The user's own list reports an index view; any other list reports an index click.
        if (isMine) {
            ReviewReporter.IndexSender.sendIndex(seasonId, mediaDetail.mediaId, from);
        } else {
            ReviewReporter.ClickSender.sendIndexClick(seasonId, mediaDetail.mediaId, from);
        }
        // The listener registered here is unregistered in onDestroy for the same two topics.
        AccountManager.get(getActivity()).register(this, Topic.SIGN_IN, Topic.SIGN_OUT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.get(getActivity()).unregister(this, Topic.SIGN_IN, Topic.SIGN_OUT);
    }

    /**
     * Keeps its own list of reviews and binds each row as a ReviewCardHolder together with the
     * shared media detail.
     */
    static class ReviewListAdapter extends AdapterHost {

        private List<UserReview> reviews = new ArrayList<>();
        private ReviewMediaDetail mediaDetail;

        ReviewListAdapter(@NonNull ReviewMediaDetail mediaDetail) {
            this.mediaDetail = mediaDetail;
        }

        @Override
        public int getItemCount() {
            return reviews.size();
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            return ReviewCards.ReviewCardHolder.create(parent, this);
        }

        @Override
        public void bindHolder(BaseViewHolder holder, int position, View view) {
            ReviewCards.ReviewCardHolder reviewCardHolder = ((ReviewCards.ReviewCardHolder) holder);
            reviewCardHolder.bind(mediaDetail, reviews.get(position));
            reviewCardHolder.setListener(new ReviewCards.ReviewCardHolder.Listener() {
                @Override
                public int getFrom() {
                    // The source value 30 matches the one used when opening the detail from the
                    // no-more footer.
                    return 30;
                }

                @Override
                public void onReviewClicked(@NonNull UserReview review) {
                    ReviewReporter.ClickSender.sendKeyword(review.reviewTitle);
                }
            });
        }

        /**
         * An append notifies only the new range: 20 existing reviews plus 15 new ones gives start
         * 20 and count 15. A replace clears the list, refills it and redraws every row.
         */
        void updateReviews(List<UserReview> reviews, boolean load) {
            if (load) {
                this.reviews.addAll(reviews);
                notifyItemRangeInserted(this.reviews.size() - reviews.size(), reviews.size());
            } else {
                this.reviews.clear();
                this.reviews.addAll(reviews);
                notifyDataSetChanged();
            }
        }

        void clearReviews() {
            if (reviews != null) {
                reviews.clear();
                notifyDataSetChanged();
            }
        }

    }

}
