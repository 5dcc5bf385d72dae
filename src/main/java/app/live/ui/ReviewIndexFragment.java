/*
 * Hosts the review index list in a six-column grid, pairing a ReviewIndexAdapter with two
 * independent RankingApi requests. One request loads the index and the other pages recommended
 * reviews, and each callback hands its data to the adapter. A footer view built here becomes the
 * adapter's last row and switches between a spinner and an error/retry view. Paging uses the
 * cursor of the last review in each page, gated by the loading and hasMore flags. Pull-to-refresh
 * and a successful return from the publish page both reload everything from the first page.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bilibili.bangumi.api.review.RecommendReview;
import com.bilibili.bangumi.api.review.ReviewIndex;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.List;

public class ReviewIndexFragment extends BaseSwipeRecyclerViewFragment implements NamedPage {

    /**
     * Returned by _getName.
     */
    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.review.ReviewIndexFragment";

    private ReviewIndexAdapter adapter;
    /**
     * An empty cursor requests the first page; loadReviews resets it whenever append is false.
     */
    private String cursor = "";

    private View rootView;
    private View progressView;
    private View errorView;
    /**
     * Cleared when a page fails or comes back empty. The scroll listener checks it before loading
     * more, and the retry tap sets it again.
     */
    private boolean hasMore = true;
    private RecyclerView recyclerView;
    /**
     * Allows only one reviews request at a time; loadIndex is not gated by it.
     */
    private boolean loading = false;

    @Override
    public void onRecyclerViewCreated(final RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        // Six columns let spans of 2 and 3 divide evenly: three media tiles or two editor topics
        // per row, with all other rows full width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                int itemType = adapter.getItemType(position);
                if (itemType == 121) {
                    return 3;
                }
                if (itemType == 111) {
                    return 2;
                }
                return 6;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        final int padding = getResources().getDimensionPixelSize(R.dimen.h_width_10);
        // Inflated with the RecyclerView as parent only for layout params and not attached. The
        // adapter shows it as the type 132 row.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_only_progress_error_with_error, recyclerView, false);
        rootView.setVisibility(View.VISIBLE);
        progressView = BangumiUtils.findChildView(rootView, R.id.progress);
        errorView = BangumiUtils.findChildView(rootView, R.id.error_layout);
        View clickView = BangumiUtils.findChildView(errorView, R.id.click_hint_text);
        // Retry re-enables paging, scrolls to the first recommended review, and reloads from the
        // first page with append false, which replaces the list.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ReviewIndexFragment.class);
                ReviewReporter.AuthorSender.sendNextAlt();
                hasMore = true;
                if (adapter != null && ReviewIndexFragment.this.recyclerView != null) {
                    BaseListAdapter.Section footer = adapter.findSection(131);
                    if (footer != null) {
                        ReviewIndexFragment.this.recyclerView.getLayoutManager().scrollToPosition(footer.start);
                    }
                }
                startRefreshing();
                loadReviews(false);
            }
        });
        adapter = new ReviewIndexAdapter(this, rootView);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        recyclerView.addItemDecoration(
                new GridSpacingDecoration3(padding, 6) {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int position = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                        int viewTpe = ((GridLayoutManager) parent.getLayoutManager()).getItemViewType(view);
                        // Footer, banners, dividers, review cards and the unreviewed card get no
                        // spacing. Types 120, 110 and 130 lose only vertical spacing and keep the
                        // horizontal offsets set by super.
                        if (viewTpe == 132) {
                            outRect.bottom = 0;
                            outRect.right = 0;
                            outRect.left = 0;
                            outRect.top = 0;
                        }
                        if (viewTpe == 100 || viewTpe == 101 || viewTpe == 122 || viewTpe == 131 || viewTpe == 141) {
                            outRect.bottom = 0;
                            outRect.right = 0;
                            outRect.left = 0;
                            outRect.top = 0;
                        }
                        if (viewTpe == 120 || viewTpe == 110 || viewTpe == 130) {
                            outRect.bottom = 0;
                            outRect.top = 0;
                        }

                        // Example with padding 30: the first tile gets right 10, the middle one
                        // gets left and right 20, the third gets left 10, and all get bottom 30.
                        if (viewTpe == 111) {
                            int childPosition = adapter.getSectionPosition(position);
                            outRect.top = 0;
                            if (childPosition == 0) {
                                outRect.right = padding / 3;
                            } else if (childPosition == 1) {
                                outRect.right = 2 * padding / 3;
                                outRect.left = 2 * padding / 3;
                            } else if (childPosition == 2) {
                                outRect.left = padding / 3;
                            }
                            outRect.bottom = padding;
                        }

                        // Example with padding 30: the first topic gets right 15, the second gets
                        // left 15, and both get bottom 30.
                        if (viewTpe == 121) {
                            int childPosition = adapter.getSectionPosition(position);
                            outRect.top = 0;
                            if (childPosition == 0) {
                                outRect.right = padding / 2;
                            } else {
                                outRect.left = padding / 2;
                            }
                            outRect.bottom = padding;
                        }
                    }
                }
        );
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                // loadReviews also ignores the call while a request is in flight, so repeated
                // end-of-list events do not stack.
                if (hasMore) {
                    loadReviews(true);
                }
            }
        });

        // Both requests start when the list is created, and the reviews request starts from an
        // empty cursor.
        loadIndex();
        loadReviews(false);

        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new ScrollPauseListener());
        // Cleared every time the list is created; isTipShown reads true when the flag is unset.
        setTipShown(getContext(), false);
    }

    public static boolean isTipShown(Context context) {
        AppPreferences pref = AppPreferences.getInstance(context);
        return pref.getBooleanByResId(R.string.bht_review_index_tip_shown, true);
    }

    public static void setTipShown(Context context, boolean value) {
        AppPreferences pref = AppPreferences.getInstance(context);
        pref.putBooleanByResId(R.string.bht_review_index_tip_shown, value);
    }

    /**
     * Shows the footer with its error/retry layout and hides the spinner. It is called when a
     * reviews page fails or comes back empty.
     */
    @Override
    public void showProgress() {
        rootView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        rootView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Reports the refresh, then reloads the index and the first reviews page. The reviews reload
     * is skipped if a request is still loading.
     */
    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        ReviewReporter.AuthorSender.sendSee();
        loadIndex();
        loadReviews(false);
    }

    @Override
    public void hideProgress() {
        rootView.setVisibility(View.GONE);
    }

    private void loadIndex() {
        startRefreshing();
        RankingApi.getReviewIndex(new ApiCallback() {
            public void onIndexLoaded(ReviewIndex reviewIndex) {
                stopRefreshing();
                // A null index leaves the adapter unchanged. A loaded index replaces the old one
                // and scrolls back to the top.
                if (reviewIndex == null) {
                    return;
                }
                adapter.setIndex(reviewIndex);
                recyclerView.scrollToPosition(0);
            }

            public void onError(Throwable throwable) {
                stopRefreshing();
                // A toast appears only when the error carries a non-empty message.
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    ToastUtils.show(getContext(), throwable.getMessage());
                }
            }

            @Override
            public boolean isCancel() {
                return activityDie();
            }

            @Override
            public void onSuccess(Object data) {
                onIndexLoaded((ReviewIndex) data);
            }
        });
    }

    private void loadReviews(final boolean append) {
        if (loading) {
            return;
        }
        loading = true;
        // A non-append load restarts from the first page, and its result replaces the adapter's
        // list.
        if (!append) {
            cursor = "";
        }
        showLoading();

        RankingApi.getReviews(cursor, new ApiCallback() {
            public void onError(Throwable throwable) {
                loading = false;
                // A failure stops paging until the retry tap sets hasMore again.
                hasMore = false;
                stopRefreshing();
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    ToastUtils.show(getContext(), throwable.getMessage());
                }
                showProgress();
            }

            public void onReviewsLoaded(List<RecommendReview> recommendReviews) {
                loading = false;
                stopRefreshing();
                // An empty page ends paging and shows the retry footer. Otherwise the next cursor
                // comes from the last item; for a page of 10 that is item 9.
                if (recommendReviews.size() == 0) {
                    hasMore = false;
                    showProgress();
                } else {
                    hasMore = true;
                    cursor = recommendReviews.get(recommendReviews.size() - 1).cursor;
                    hideProgress();
                }
                // Runs for empty pages too, so an empty non-append load clears the recommended
                // section.
                adapter.addRecommendReviews(recommendReviews, append);
            }

            @Override
            public boolean isCancel() {
                return activityDie();
            }

            @Override
            public void onSuccess(Object data) {
                onReviewsLoaded((List) data);
            }
        });
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when UnreviewedMediaHolder opens the publish page, so a
        // successful return reloads the index and reviews.
        if (requestCode == ReviewIndexAdapter.requestCode && resultCode == Activity.RESULT_OK) {
            markRefreshStart();
        }
    }

}
