/*
 * Shows a paged list of short reviews for one media item taken from the fragment arguments,
 * fetching 20 per request from RankingApi with the cursor returned by the previous page.
 * loadReviews is the single entry point: the first load, pull-to-refresh, the scroll listener and
 * the retry footer all go through it, and the loading flag drops calls while a request runs. A
 * page shorter than 20 ends paging. The footer below the list shows loading, end or retry state.
 * Reviews go into UserReviewAdapter, wrapped in a HeaderAdapter that carries the footer.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bilibili.bangumi.api.review.ReviewMediaDetail;
import com.bilibili.bangumi.api.review.UserReview;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import tv.danmaku.android.log.BLog;

public class ShortReviewListFragment extends BaseSwipeRecyclerViewFragment implements NamedPage {
    private ReviewMediaDetail media;
    /**
     * Cursor for the next page; reset for a first-page load and replaced after each non-empty
     * page.
     */
    private String nextCursor = "";
    /**
     * False once a page comes back short or empty, which stops the scroll listener from asking for
     * more.
     */
    private boolean hasMore;
    /**
     * Set by loadReviews before a request and cleared by every success or error callback.
     */
    private boolean loading;
    private View footer;
    private UserReviewAdapter adapter;

    public static final String REVIEW_ARG = EncodedStrings.decode(new byte[]{});
    private static final String NAME = "com.bilibili.bangumi.ui.review.ShortReviewListFragment";

    /**
     * from is stored under "FROM" and later sent to ReviewReporter together with the media.
     */
    public static ShortReviewListFragment newInstance(ReviewMediaDetail media,
                                                      int from) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(EncodedStrings.decode(new byte[]{}), media);
        arguments.putInt("FROM", from);
        ShortReviewListFragment fragment = new ShortReviewListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void loadFirstPage() {
        startRefreshing();
        hideFooter();
        hideLoading();
        // A reset cursor makes the request start from the first page.
        nextCursor = "";
        RankingApi.fetchShortReviews(String.valueOf(media.mediaId),
                nextCursor,
                20, new ApiCallback<ReviewPage>() {
                    @Override
                    public void onSuccess(final ReviewPage data) {
                        loading = false;
                        stopRefreshing();
                        if (data != null && data.reviews != null && data.reviews.size() > 0) {
                            // A full page of 20 means more may follow; a short one ends paging and
                            // shows the end footer.
                            if (data.reviews.size() < 20) {
                                hasMore = false;
                                showEndFooter();
                            } else {
                                hasMore = true;
                            }
                            // the top review is moved to the head of the list
                            if (data.topReview != null) {
                                // Any copy of the top review in the page is removed before it is
                                // put at index 0, so it appears once at the head; the break right
                                // after remove stops the for-each before its iterator could throw
                                // ConcurrentModificationException.
                                for (UserReview r: data.reviews) {
                                    if (r.reviewId == data.topReview.reviewId) {
                                        data.reviews.remove(r);
                                        break;
                                    }
                                }
                                data.reviews.add(0, data.topReview);
                            }
                            // append is false, so the page replaces whatever the adapter held.
                            adapter.updateReviews(data.reviews, false);
                            nextCursor = data.nextCursor();
                        } else {
                            adapter.clearReviews();
                            showEmpty();
                            hasMore = false;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        loading = false;
                        stopRefreshing();
                        // On failure the list is emptied; a message is shown only if
                        // handleApiError did not handle the error and the throwable has a
                        // non-empty message.
                        adapter.clearReviews();
                        showProgress();
                        if (BangumiUtils.handleApiError(getContext(), t)) {
                            return;
                        }
                        if (t == null || TextUtils.isEmpty(t.getMessage())) {
                            return;
                        }
                        ToastUtils.show(getContext(), t.getMessage());
                    }

                    // Reports the fragment as detached once it has no activity.
                    @Override
                    public boolean isDetached() {
                        return getActivity() == null;
                    }
                });
    }

    private void loadMore() {
        // Nothing is requested once an earlier page ended paging.
        if (!hasMore) {
            return;
        }
        hideLoading();
        // The footer shows its spinner and loading text while the next page is fetched.
        showEmptyFooter();
        RankingApi.fetchShortReviews(String.valueOf(media.mediaId),
                nextCursor,
                20, new ApiCallback<ReviewPage>() {
                    @Override
                    public void onSuccess(final ReviewPage data) {
                        loading = false;
                        hideFooter();
                        if (data != null && data.reviews != null && data.reviews.size() > 0) {
                            if (data.reviews.size() < 20) {
                                hasMore = false;
                                showEndFooter();
                            } else {
                                hasMore = true;
                            }
                            // the top review is already shown on the first page
                            if (data.topReview != null) {
                                // A later page can contain the top review again; it is dropped so
                                // it is not listed twice, and the rest is appended.
                                for (UserReview r: data.reviews) {
                                    if (r.reviewId == data.topReview.reviewId) {
                                        data.reviews.remove(r);
                                        break;
                                    }
                                }
                                adapter.updateReviews(data.reviews, true);
                            } else {
                                adapter.updateReviews(data.reviews, true);
                            }
                            nextCursor = data.nextCursor();
                        } else {
                            // An empty later page also ends paging.
                            showEndFooter();
                            hasMore = false;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        loading = false;
                        // A failed append keeps the loaded reviews and switches the footer to
                        // retry mode.
                        showRetryFooter();
                        if (BangumiUtils.handleApiError(getContext(), t)) {
                            return;
                        }
                        if (t == null || TextUtils.isEmpty(t.getMessage())) {
                            return;
                        }
                        ToastUtils.show(getContext(), t.getMessage());
                    }

                    @Override
                    public boolean isDetached() {
                        return getActivity() == null;
                    }
                });
    }

    @Override
    public String _getName() {
        try {
            return NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView view, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.label_reviews_other);

        Bundle arguments = getArguments();
        media = arguments.getParcelable(EncodedStrings.decode(new byte[]{}));
        // Without media there is nothing to load, so an error is logged and the host activity is
        // closed.
        if (media == null) {
            BLog.e(EncodedStrings.decode(new byte[]{}));
            getActivity().finish();
            return;
        }

        view.setLayoutManager(new LinearLayoutManager(getContext()));

        footer = LayoutInflater.from(getContext()).inflate(
                R.layout.view_indicator_line, view, false);
        // Kept hidden until a load sets one of the footer states.
        footer.setVisibility(View.INVISIBLE);

        adapter = new UserReviewAdapter(media);
        // HeaderAdapter shows the footer after the review rows.
        HeaderAdapter header = new HeaderAdapter(adapter);
        header.setFooterView(footer);

        view.setBackgroundColor(getResources().getColor(R.color.white));
        view.setAdapter(header);

        // First-page load when the list is created.
        loadReviews(false);

        view.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                super.onLoadMore();
                // Ignored when paging has ended or a request is still running.
                if (hasMore && !loading) {
                    loadReviews(true);
                }
            }
        });
        ReviewReporter.MediaSender
                .sendMediaAlt(media, arguments.getInt("FROM"));
    }

    public void loadReviews(boolean append) {
        // Any call made while a request is running is dropped, including a pull-to-refresh.
        if (loading) {
            return;
        }
        loading = true;
        if (!append) {
            loadFirstPage();
        } else {
            loadMore();
        }
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        loadReviews(false);
    }

    void hideFooter() {
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * Loading state: spinner and loading text; the click listener is cleared so taps on the footer
     * do nothing.
     */
    void showEmptyFooter() {
        if (footer != null) {
            footer.setOnClickListener(null);
            footer.setVisibility(View.VISIBLE);
            footer.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.message).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.retry).setVisibility(View.GONE);
            ((TextView) footer.findViewById(R.id.message)).setText(R.string.state_loading);
        }
    }

    void showEndFooter() {
        if (footer != null) {
            footer.setOnClickListener(null);
            footer.setVisibility(View.VISIBLE);
            footer.findViewById(R.id.progress).setVisibility(View.GONE);
            footer.findViewById(R.id.message).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.retry).setVisibility(View.GONE);
            ((TextView) footer.findViewById(R.id.message)).setText(R.string.state_load_end);
        }
    }

    void showRetryFooter() {
        if (footer != null) {
            footer.setVisibility(View.VISIBLE);
            footer.findViewById(R.id.progress).setVisibility(View.GONE);
            footer.findViewById(R.id.message).setVisibility(View.VISIBLE);
            footer.findViewById(R.id.retry).setVisibility(View.GONE);
            ((TextView) footer.findViewById(R.id.message)).setText(R.string.state_load_error);
            // The whole footer is the tap target for retrying the next page, while the retry view
            // inside stays hidden.
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    CrashTrail.getInstance().onClickEventEnter(v, ShortReviewListFragment.class);
                    loadReviews(true);
                }
            });
        }
    }
}
