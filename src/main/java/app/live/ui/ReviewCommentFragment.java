/*
 * Paged comment list with pull-to-refresh and a load-more footer. onRecyclerViewCreated sets up a
 * linear list whose adapter is wrapped to append a footer view, adds an endless-scroll listener
 * and starts the first load. markRefreshStart resets paging and loads again. loadComments allows
 * one request at a time through the loading flag. The page counter decides whether a result
 * replaces the list (page 1) or is appended, and page advances only after a non-empty result. The
 * footer shows loading, no-more or tap-to-load text by outcome, and hasMore stops scroll loading
 * once a later page comes back empty.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.app.comm.comment.widget.CommentLayout;
import com.bilibili.app.live.core.widget.CommentLayoutV2;
import com.bilibili.bangumi.ui.review.ReviewCommentActivity;

import java.util.ArrayList;
import java.util.List;

public class ReviewCommentFragment extends BaseSwipeRecyclerViewFragment implements NamedPage {
    /**
     * Next page to request, starting at 1. It is incremented only after a page arrives with
     * comments.
     */
    private int page = 1;
    /**
     * True while a request is outstanding. Both onSuccess and onError clear it so the next load
     * can start.
     */
    private boolean loading;
    private CommentAdapter adapter;
    /**
     * Turned off when a later page is empty or missing. Refresh turns it back on.
     */
    private boolean hasMore = true;

    private ProgressBar footerProgress;
    private TextView footerText;
    private ViewGroup footer;

    public static final String KEY_SOURCE = StringDecoder.decode(new byte[]{});
    private int source;

    private static final String NAME = "com.bilibili.bangumi.ui.review.ReviewCommentFragment";


    public static ReviewCommentFragment newInstance(int source) {
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), source);
        ReviewCommentFragment fragment = new ReviewCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String _getName() {
        try {
            return NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns at once while a request runs, so scroll and refresh triggers never send overlapping
     * requests.
     */
    private void loadComments() {
        if (loading) {
            return;
        } else {
            loading = true;
        }
        // Page 1 uses the swipe-refresh indicator with the footer hidden. Later pages show the
        // footer spinner instead.
        if (page == 1) {
            startRefreshing();
            hideLoading();
            hideFooter();
        } else {
            hideLoading();
            showFooterLoading();
        }
        String token = AccountManager.get(getContext()).getAccessKey();
        CommentRequests.getCommentList2(token, source, 16, 2, -1, true, page, new ApiCallback4<BiliCommentList>() {
            @Override
            public boolean isDestroyed() {
                return getActivity() == null;
            }

            @Override
            public void onParse(@Nullable BiliCommentList data) {
                onSuccess(data);
            }

            public void onSuccess(@Nullable BiliCommentList comments) {
                loading = false;
                if (comments != null && comments.mPage != null) {
                    // A blacklisted user gets a tip on the hosting comment activity when it is
                    // one. The page is still processed normally.
                    if (comments.checkUserInBlackList()) {
                        FragmentActivity activity = getActivity();
                        if(activity instanceof ReviewCommentActivity) {
                            ((ReviewCommentActivity)activity).showCommentTip(true, R.string.black_list_comment_publish_tip);
                        }
                    }
                    if (page == 1) {
                        stopRefreshing();
                        // An empty first page clears the list and shows the empty state. page
                        // stays at 1.
                        if (comments.mList == null || comments.mList.isEmpty()) {
                            adapter.clear();
                            showEmpty();
                            return;
                        } else {
                            // The notice is shown only when it counts as new, and only from a
                            // first-page load.
                            if(CommentNoticeUtils.isNewNotice(comments.mNotice)) {
                                FragmentActivity activity = getActivity();
                                if(activity instanceof ReviewCommentActivity) {
                                    ((ReviewCommentActivity)activity).showNotice(comments.mNotice);
                                }
                            }
                            // For example, after page 1 arrives with comments, page becomes 2, and
                            // the next scroll load requests page 2.
                            page++;
                            hasMore = true;
                            // Page 1 replaces existing items (loadMore false), so a refresh never
                            // duplicates comments.
                            adapter.setComments(comments.mList, false);
                        }
                    } else {
                        hideFooter();
                        // An empty later page ends paging: the footer shows no-more text and
                        // hasMore turns off, so the scroll listener stops loading.
                        if (comments.mList == null || comments.mList.isEmpty()) {
                            showEmpty3();
                            hasMore = false;
                            return;
                        } else {
                            page++;
                            adapter.setComments(comments.mList, true);
                        }
                    }
                } else {
                    // A null result, or one without page info, is treated like an empty page at
                    // the same position.
                    if (page == 1) {
                        adapter.clear();
                        showEmpty();
                    } else {
                        showEmpty3();
                        hasMore = false;
                    }
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                // A failed first page clears the list and calls showProgress. A failed later page
                // keeps page unchanged and turns the footer into a clickable load-more prompt.
                if (page == 1) {
                    stopRefreshing();
                    adapter.clear();
                    showProgress();
                } else {
                    hideFooter();
                    showError();
                }
            }
        });
    }

    /**
     * Each footer state does nothing until onRecyclerViewCreated has created the footer. Only
     * showError leaves the footer clickable.
     */
    public void showEmpty3() {
        if (footer != null) {
            footer.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
            footerText.setText(R.string.bangumi_no_more);
            footer.setClickable(false);
        }
    }

    public void showError() {
        if (footer != null) {
            footer.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
            footerText.setText(R.string.bangumi_click_to_load_more);
            footer.setClickable(true);
        }
    }

    public void showFooterLoading() {
        if (footer != null) {
            footer.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loading);
            footer.setClickable(false);
        }
    }

    public void hideFooter() {
        if (footer != null) {
            footer.setVisibility(View.GONE);
            footerProgress.setVisibility(View.GONE);
            footer.setClickable(false);
        }
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CommentAdapter(this);
        // The comment adapter is wrapped so the footer sits after the last comment. The wrapper,
        // not the inner adapter, is set on the list.
        HeaderAdapter footerAdapter = new HeaderAdapter(adapter);
        footer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.bangumi_footer_loading, recyclerView, false);
        footerProgress = (ProgressBar) footer.findViewById(R.id.progress);
        footerText = (TextView) footer.findViewById(R.id.text);
        // Starts hidden. Only the load states make it visible.
        hideFooter();
        footerAdapter.addFooter(footer);
        recyclerView.setAdapter(footerAdapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            protected void onLoadMore() {
                super.onLoadMore();
                // No scroll load while a request runs or after the last page.
                if (loading || !hasMore) {
                    return;
                }
                loadComments();
            }
        });

        loadComments();
    }

    /**
     * Inserts a newly posted comment at the top. It is ignored until the adapter exists.
     */
    public void addComment(BiliComment comment) {
        if (adapter != null) {
            if(adapter.getItemCount() == 0) {
                hideLoading();
            }
            adapter.addFirst(comment);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        // Paging is reset before the reload so the result replaces the list and load-more is
        // allowed again.
        page = 1;
        hasMore = true;
        loadComments();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            source = arguments.getInt(StringDecoder.decode(new byte[]{}));
        }
    }

    static class CommentViewHolder extends BaseViewHolder {

        private CommentLayoutV2 commentView;
        private CommentHost callback;

        public static CommentViewHolder create(ViewGroup parent, AdapterHost host) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bangumi_comment_item_view_holder_layout, parent, false);
            return new CommentViewHolder(view, host);
        }

        CommentViewHolder(View itemView, AdapterHost host) {
            super(itemView, host);
            commentView = (CommentLayoutV2) BangumiUtils.findChildView(itemView, R.id.root);
            // The comment host comes from the view's context through ColorUtils3.
            callback = (CommentHost) ColorUtils3.getOverlayHost(itemView.getContext());
        }

        public void bind(BiliComment comment) {
            commentView.bind(comment, callback);
            // When a comment action succeeds, this row is removed from its hosting CommentAdapter,
            // if that is the host.
            commentView.setCommentActionCallBack(new CommentItemView.CommentActionToaster(itemView.getContext()) {
                @Override
                public void onSucceed() {
                    super.onSucceed();
                    if (getHost() instanceof CommentAdapter) {
                        ((CommentAdapter) getHost()).removeComment(CommentViewHolder.this);
                    }
                }
            });
            commentView.refreshLayout();
            commentView.setReplyVisible(true);
            // The row's tag holds the comment it currently shows.
            itemView.setTag(comment);
        }
    }

    static class CommentAdapter extends AdapterHost {

        /**
         * Positions index this list directly. The footer belongs to the wrapping adapter, after
         * these items.
         */
        private List<BiliComment> comments = new ArrayList<>();
        private ReviewCommentFragment owner;

        public CommentAdapter(ReviewCommentFragment owner) {
            this.owner = owner;
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        @Override
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            return CommentViewHolder.create(parent, this);
        }

        @Override
        public void bindHolder(BaseViewHolder holder, int position, View hostView) {
            if (holder instanceof CommentViewHolder) {
                BiliComment comment = comments.get(position);
                ((CommentViewHolder) holder).bind(comment);
            }
        }

        void addFirst(BiliComment newComment) {
            comments.add(0, newComment);
        }

        /**
         * With loadMore false the list is replaced; with true it is appended. For example, 20
         * existing comments plus a 20-item page gives 40.
         */
        void setComments(List<BiliComment> comments, boolean loadMore) {
            if (!loadMore) {
                this.comments.clear();
            }
            this.comments.addAll(comments);
        }

        void clear() {
            this.comments.clear();
        }

        /**
         * Removes the comment at the holder's current position and notifies only that removal.
         * When the list becomes empty, the owning fragment shows its empty state.
         */
        public void removeComment(CommentViewHolder holder) {
            int position = holder.getPosition();
            comments.remove(position);
            notifyItemRemoved(position);

            if (owner != null) {
                if (comments.size() == 0) {
                    owner.showEmpty();
                }
            }
        }
    }
}
