/*
 * Shows the replies under one root comment as a paged list and lets the user reply to any of them.
 * Pages come from the per-activity loader fragment through loadPage. Each request goes through
 * loadPage, and the loader's initialized flag marks a request in flight: loadPage sets it and
 * every callback clears it. The next page is requested when the last row scrolls into view or when
 * the footer status view is tapped. When a target reply time is passed in, the first page is
 * searched for it; if it is not found, a second request through firstPageCallback prepends it and
 * scrolls to it. Arguments must come from a factory method before onCreate reads them, and
 * onActivityCreated then loads page 1.
 */
package app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;

import com.bilibili.app.live.comment.CommentActivity;
import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.app.live.core.api.BiliCommentListWithRoot;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import org.greenrobot.eventbus.Subscribe;

public class CommentDetailListFragment extends BaseCommentListFragment implements CommentInputFragment2.OnCommentAddedListener, NamedPage {
    public static final String KEY_ARG_ONE;
    public static final String KEY_ARG_TWO;
    public static final String KEY_ARG_THREE;
    private static final String CLASS_NAME;
    private static final String KEY_ARG_FOUR;
    public boolean reloadPending;
    public boolean autoLoad;
    public CommentAdapter adapter;
    /**
     * Set from each root-page response; while true, tapping a reply does not insert a mention.
     */
    private boolean userInBlackList;
    /**
     * Handles the loadReplies request made when the target reply is missing from the first root
     * page.
     */
    private ApiCallback4<BiliCommentList> firstPageCallback;
    /**
     * Handles every loadRepliesWithRoot page, both the first page and later appended pages.
     */
    private ApiCallback4<BiliCommentListWithRoot> rootPageCallback;
    private ScrollPauseListener scrollListener;
    private CommentInputFragment2 replyFragment;
    /**
     * Id of the root reply, read from the arguments; every page request uses it, and
     * onCommentAdded matches against it.
     */
    private long rootReplyId;

    /**
     * 1-based number of the last page asked for. Callers bump it before calling loadPage, and it
     * is rolled back when the request is dropped or fails, so a retry asks for the same page.
     */
    private int page;
    /**
     * -1 means no adjustment is waiting; otherwise it holds an adapter index that was just
     * scrolled to. The next idle scroll callback corrects the offset for it.
     */
    private int pendingScrollPosition;

    /**
     * Loader shared through the activity; its initialized flag is the in-flight guard for this
     * list.
     */
    private CommentLoaderFragment2 loadingTracker;
    private OnClickListener itemClickListener;

    public CommentDetailListFragment() {
        this.reloadPending = false;
        this.autoLoad = true;
        this.page = 1;
        this.pendingScrollPosition = -1;
        this.scrollListener = new ScrollPauseListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                getDataSource().update(ListScrollEvent.from(recyclerView));
                final int childCount = recyclerView.getChildCount();
                if (childCount > 0) {
                    final View child = recyclerView.getChildAt(childCount - 1);
                    final int childAdapterPosition = recyclerView.getChildAdapterPosition(child);
                    // The adapter here is the header wrapper, so its count includes the footer.
                    // With 20 comments plus the footer the count is 21, and a load starts once the
                    // last visible child sits at position 20 and no request is running.
                    if (childAdapterPosition >= -1 + recyclerView.getAdapter().getItemCount() && !CommentDetailListFragment.this.loadingTracker.isInitialized()) {
                        final CommentDetailListFragment this$0 = CommentDetailListFragment.this;
                        int n;
                        // -1 is the sentinel that makes loadPage return at once when the server
                        // said there is no more data.
                        if (!CommentDetailListFragment.this.hasMore) {
                            n = -1;
                        } else {
                            // Pre-increment, so page 2 becomes 3 and 3 is requested; loadPage
                            // undoes this if it drops the request.
                            n = ++CommentDetailListFragment.this.page;
                        }
                        this$0.loadPage(n);
                    }
                }
                // State 0 is idle, so the hidden-height correction runs only after scrolling
                // stops, and it runs once because the position is reset to -1.
                if (recyclerView.getScrollState() == 0 && CommentDetailListFragment.this.pendingScrollPosition != -1) {
                    recyclerView.scrollBy(0, CommentDetailListFragment.this.adapter.getHiddenHeight(recyclerView, CommentDetailListFragment.this.pendingScrollPosition));
                    CommentDetailListFragment.this.pendingScrollPosition = -1;
                }
            }
        };
        this.firstPageCallback = new ApiCallback4<BiliCommentList>() {
            public void onSuccess(final BiliCommentList list) {
                // Marks the target as handled, so the root-page logic no longer treats it as
                // pending.
                refreshing = true;
                if (list.mPage != null) {
                    CommentDetailListFragment.this.position = list.mPage.mPage;
                }
                // Clears the in-flight guard before anything else, so a later scroll can load
                // again even if the lookup below fails.
                loadingTracker.setInitialized(false);
                ((View) CommentDetailListFragment.this.getRecyclerView()).setVisibility(View.VISIBLE);
                CommentDetailListFragment.this.loadingView.setVisibility(View.GONE);
                if (adapter != null && list.mList != null && list.mList.size() > 0 && list.mList.get(0).mReply != null) {
                    // Looks up where the fetched reply belongs, using the target time. -1 means it
                    // could not be placed, so the user gets a toast and nothing is inserted.
                    final int index = adapter.findIndexInList(elapsedTime, list.mList.get(0).mReply);
                    if (index == -1) {
                        ToastUtils.show(getContext(), R.string.toast_message_load_history_failed, 2000);
                        return;
                    }
                    // The index is stored before the prepend and scroll so the next idle scroll
                    // can apply the hidden-height correction to it.
                    pendingScrollPosition = index;
                    adapter.prependComments(list.mList.get(0).mReply);
                    CommentDetailListFragment.this.getRecyclerView().scrollToPosition(index);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean isStale() {
                // The request counts as stale once the fragment has lost its activity or its list
                // view.
                return getActivity() == null || getRecyclerView() == null;
            }

            @Override
            public void onError(final Throwable t) {
                // On failure the whole list is swapped for the empty/error view, and a host
                // CommentActivity is told through onLoadError.
                loadingTracker.setInitialized(false);
                CommentDetailListFragment.this.loadingView.setVisibility(View.VISIBLE);
                if (CommentDetailListFragment.this.getRecyclerView() != null) {
                    ((View) CommentDetailListFragment.this.getRecyclerView()).setVisibility(View.GONE);
                }
                CommentDetailListFragment.this.loadingView.setImageResource(R.drawable.ic_empty2);
                CommentDetailListFragment.this.loadingView.setText(R.string.reply_loading_error);
                if (CommentDetailListFragment.this.getActivity() instanceof CommentActivity) {
                    ((CommentActivity) CommentDetailListFragment.this.getActivity()).onLoadError();
                }
            }
        };
        this.rootPageCallback = new ApiCallback4<BiliCommentListWithRoot>() {
            public void onSuccess(final BiliCommentListWithRoot source) {
                // A response that arrives after the view or adapter is gone is ignored.
                if (CommentDetailListFragment.this.getRecyclerView() == null || CommentDetailListFragment.this.adapter == null) {
                    return;
                }
                loadingTracker.setInitialized(false);
                CommentDetailListFragment.this.hideLoading();
                CommentDetailListFragment.this.userInBlackList = source.checkUserInBlackList();
                if (CommentDetailListFragment.this.getActivity() instanceof CommentActivity) {
                    final CommentActivity commentActivity = (CommentActivity) CommentDetailListFragment.this.getActivity();
                    // Only one status message is shown, in this order: the pendingRefresh flag,
                    // then the blacklist, then plain success.
                    if (pendingRefresh) {
                        commentActivity.showMessage(true, R.string.toast_message_filter_enabled);
                    } else if (userInBlackList) {
                        commentActivity.showMessage(true, R.string.txt_blacklisted_user);
                    } else {
                        commentActivity.onLoadSuccess();
                    }
                }
                // Fixed at 1; it is passed to loadReplies and also makes the refreshing assignment
                // below true.
                int mid = 1;
                CommentDetailListFragment.this.hasMore = source.mHasMoreData;
                adapter.setUpperInfo(source.mUpperInfo);
                // Page 1 replaces the adapter contents; later pages only append, and only when
                // non-empty.
                if (CommentDetailListFragment.this.page == 1) {
                    adapter.setCommentData(source);
                    // A target time above zero that has not been handled yet means the list should
                    // open at that reply.
                    if (CommentDetailListFragment.this.elapsedTime > 0L && !CommentDetailListFragment.this.refreshing) {
                        adapter.setHotData(source);
                        final int position = adapter.findPosition(CommentDetailListFragment.this.elapsedTime);
                        // When the target is not on page 1 it is fetched on its own, and the list
                        // stays as it is until firstPageCallback shows it.
                        if (position == -1) {
                            loadingTracker.loadReplies(CommentDetailListFragment.this.timestamp, CommentDetailListFragment.this.rowCount, CommentDetailListFragment.this.elapsedTime, 1, mid, CommentDetailListFragment.this.firstPageCallback);
                        } else {
                            CommentDetailListFragment.this.getRecyclerView().scrollToPosition(position);
                            // Because mid is 1 this sets refreshing to true, so the block below
                            // also runs and shows the list.
                            refreshing = (mid != 0);
                            pendingScrollPosition = position;
                        }
                    }
                    // With no target (time 0), or once the target is handled, pinned state is
                    // cleared and the list replaces the loading view.
                    if (CommentDetailListFragment.this.elapsedTime <= 0L || CommentDetailListFragment.this.refreshing) {
                        adapter.clearPinned();
                        ((View) CommentDetailListFragment.this.getRecyclerView()).setVisibility(View.VISIBLE);
                        CommentDetailListFragment.this.loadingView.setVisibility(View.GONE);
                    }
                } else if (source.mList.size() > 0) {
                    adapter.appendComments(source.mList);
                }

                // The reply input is looked up by tag after each successful page, pointed at the
                // root reply, and given this fragment as its listener.
                CommentDetailListFragment.this.replyFragment = (CommentInputFragment2) CommentDetailListFragment.this.getFragmentManager().findFragmentByTag(CommentInputFragment2.getTagName());
                if (CommentDetailListFragment.this.replyFragment != null) {
                    CommentDetailListFragment.this.replyFragment.setTargetIds(CommentDetailListFragment.this.timestamp, source.rootReply.mRpId);
                    CommentDetailListFragment.this.replyFragment.addListener(CommentDetailListFragment.this);
                }
                if (source.mUpperInfo != null) {
                    // isLoading becomes true when the upper info's mid equals the signed-in
                    // account's mid.
                    CommentDetailListFragment.this.isLoading = (source.mUpperInfo.mid == AccountManager.get(CommentDetailListFragment.this.getContext()).getMid());
                    hasMoreData = source.checkUserAssistant();
                    autoScroll = source.mUpperInfo.top != null;
                }
                // Called once the server reports no further pages.
                if (!CommentDetailListFragment.this.hasMore) {
                    CommentDetailListFragment.this.showError();
                }
            }

            @Override
            public boolean isStale() {
                return getActivity() == null || getRecyclerView() == null;
            }

            @Override
            public void onError(final Throwable t) {
                loadingTracker.setInitialized(false);
                CommentDetailListFragment.this.hideLoading();
                CommentDetailListFragment.this.showLoadMoreHint();
                // A failed later page rolls the counter back, so the footer retries the same page.
                // A failed first page swaps to the error view instead.
                if (CommentDetailListFragment.this.page != 1) {
                    --CommentDetailListFragment.this.page;
                } else {
                    CommentDetailListFragment.this.loadingView.setVisibility(View.VISIBLE);
                    CommentDetailListFragment.this.getRecyclerView().setVisibility(View.GONE);
                    CommentDetailListFragment.this.loadingView.setImageResource(R.drawable.ic_empty2);
                    CommentDetailListFragment.this.loadingView.setText(R.string.reply_loading_error);
                    if (CommentDetailListFragment.this.getActivity() instanceof CommentActivity) {
                        ((CommentActivity) CommentDetailListFragment.this.getActivity()).onLoadError();
                    }
                }
            }
        };
        // Reply rows carry their BiliComment as the view tag. A tap inserts a mention into the
        // reply input unless there is no input, the comment is pending or blocked, the
        // pendingRefresh flag is set, or the user is blacklisted.
        this.itemClickListener = new OnClickListener() {
            @Override
            public void onClick(final View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, CommentDetailListFragment.class);
                if (CommentDetailListFragment.this.replyFragment == null) {
                    return;
                }
                if (!(view.getTag() instanceof BiliComment)) {
                    return;
                }
                final BiliComment replyTag = (BiliComment) view.getTag();
                if (replyTag.isPending || pendingRefresh || userInBlackList || replyTag.checkCommentBlock()) {
                    return;
                }
                CommentDetailListFragment.this.replyFragment.insertReplyMention(replyTag);
            }
        };
    }

    /**
     * The l value is stored for onCreate to read back as elapsedTime (the target reply time). b2
     * becomes pendingRefresh and n becomes colorMode. Retaining the instance keeps the adapter and
     * page state across configuration changes.
     */
    public static CommentDetailListFragment newInstance(long oid, final int number, long mRpId, long l, final boolean b2, int n) {
        final Bundle bundle = new Bundle();
        bundle.putLong("", oid);
        bundle.putInt("type", number);
        bundle.putLong(StringDecoder.decode(new byte[]{}), mRpId);
        bundle.putLong(StringDecoder.decode(new byte[]{}), l);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), b2);
        bundle.putInt(StringDecoder.decode(new byte[]{}), n);
        final CommentDetailListFragment commentDetailListFragment = new CommentDetailListFragment();
        commentDetailListFragment.setArguments(bundle);
        commentDetailListFragment.setRetainInstance(true);
        return commentDetailListFragment;
    }

    /**
     * Same as newInstance but without the l value.
     */
    public static CommentDetailListFragment newInstanceSimple(long oid, final int number, long mRpId, final boolean b2, int n) {
        final Bundle bundle = new Bundle();
        bundle.putLong("", oid);
        bundle.putInt("type", number);
        bundle.putLong(StringDecoder.decode(new byte[]{}), mRpId);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), b2);
        bundle.putInt(StringDecoder.decode(new byte[]{}), n);
        final CommentDetailListFragment commentDetailListFragment = new CommentDetailListFragment();
        commentDetailListFragment.setArguments(bundle);
        commentDetailListFragment.setRetainInstance(true);
        return commentDetailListFragment;
    }

    /**
     * Builds the same Bundle as newInstanceSimple for callers that create the fragment themselves.
     */
    public static Bundle buildArguments(final long oid, final int number, final long mRpId, final boolean b2, final int n) {
        final Bundle bundle = new Bundle();
        bundle.putLong("", oid);
        bundle.putInt("type", number);
        bundle.putLong(StringDecoder.decode(new byte[]{}), mRpId);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), b2);
        bundle.putInt(StringDecoder.decode(new byte[]{}), n);
        return bundle;
    }

    /**
     * The request is dropped when one is already running. The caller's increment is then undone:
     * if the page was bumped from 2 to 3 it goes back to 2, while page 1 is left alone.
     */
    private void loadPage(final int page) {
        if (page == -1) {
            return;
        }
        if (this.loadingTracker.isInitialized()) {
            if (this.page != 1) {
                --this.page;
            }
            return;
        }
        // The flag is set before the request so scroll events that arrive meanwhile cannot start a
        // second one.
        this.loadingTracker.setInitialized(true);
        this.showLoading2();
        this.loadingTracker.loadRepliesWithRoot(this.timestamp, this.rowCount, this.rootReplyId, page, this.rootPageCallback);
    }

    @Override
    public String _getName() {
        try {
            // Returns the fixed name set up in the static initializer.
            return CommentDetailListFragment.CLASS_NAME;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void onRecyclerViewCreated(final RecyclerView recyclerView, @Nullable final Bundle bundle) {
        super.onRecyclerViewCreated(recyclerView, bundle);
        // The comment adapter is wrapped so that the status view can sit as a footer below the
        // replies.
        final HeaderAdapter headerAdapter = new HeaderAdapter(this.adapter);
        this.statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, CommentDetailListFragment.class);
                final CommentDetailListFragment this$0 = CommentDetailListFragment.this;
                int n;
                // With an empty list the footer retries the current page; otherwise it asks for
                // the next one.
                if (CommentDetailListFragment.this.adapter.getItemCount() == 0) {
                    n = CommentDetailListFragment.this.page;
                } else {
                    n = ++CommentDetailListFragment.this.page;
                }
                this$0.loadPage(n);
            }
        });
        headerAdapter.addFooterView(this.statusView);
        recyclerView.setAdapter(headerAdapter);
        recyclerView.addOnScrollListener(this.scrollListener);
        recyclerView.addItemDecoration(new ListItemDecoration(this.getActivity()) {
            @Override
            protected boolean shouldDrawDivider(final RecyclerView.ViewHolder viewHolder) {
                // No divider is drawn for view type 2 or under the footer status view.
                return viewHolder.getItemViewType() != 2 && viewHolder.itemView != CommentDetailListFragment.this.statusView && super.shouldDrawDivider(viewHolder);
            }
        });
    }

    @Override
    public void onCommentAdded(final BiliComment biliComment, final long n) {
        // A new comment reloads the list from page 1 when its parent id n is the root reply or any
        // reply already shown.
        if (n == this.rootReplyId || this.adapter.containsRpId(n)) {
            this.markRefreshStart();
        }
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        // Clears the rows and resets the counter before reloading, so page 1 replaces everything.
        this.adapter.clearAll();
        this.page = 1;
        this.loadPage(1);
    }
    public OnClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty regardless of the adapter's contents.
        return false;
    }

    @Override
    public OnClickListener getClickListener() {
        // Row clicks go through getItemClickListener; this fragment offers no general click
        // listener.
        return null;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs onCreate to have run first, since loadPage uses the loader fragment created there.
        this.page = 1;
        this.loadPage(this.page);
    }

    @Subscribe
    public void onCommentDeleted(final BaseCommentListFragment.PositionHolder positionHolder) {
        if (this.getActivity() == null || this.adapter == null) {
            return;
        }
        if (positionHolder.position > 0) {
            this.adapter.removeAt(positionHolder.position);
        } else {
            final Intent intent = new Intent();
            intent.putExtra(StringDecoder.decode(new byte[]{}), true);
            this.getActivity().setResult(-1, intent);
            this.getActivity().finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = this.getArguments();
        // The arguments must be present, because their values are read with no null check; the
        // factory methods provide them.
        this.timestamp = arguments.getLong("");
        this.rowCount = arguments.getInt("type");
        this.rootReplyId = arguments.getLong(StringDecoder.decode(new byte[]{}));
        this.elapsedTime = arguments.getLong(StringDecoder.decode(new byte[]{}));
        this.pendingRefresh = arguments.getBoolean(StringDecoder.decode(new byte[]{}), false);
        // 293 is the color mode used when the argument is missing.
        this.colorMode = arguments.getInt(StringDecoder.decode(new byte[]{}), 293);
        // Fetched per activity, so its in-flight flag is shared with anything else using the same
        // loader.
        this.loadingTracker = CommentLoaderFragment2.getFor(this.getActivity());
        this.adapter = new CommentAdapter(this);
    }

    @Override
    public void onDestroyView() {
        // The adapter is cleared and detached from the old RecyclerView, because the retained
        // fragment keeps the adapter after its view is gone.
        this.adapter.clearAll();
        if (this.getRecyclerView() != null) {
            this.getRecyclerView().setAdapter((RecyclerView.Adapter) null);
        }
        super.onDestroyView();
    }

    public CommentAdapter getCommentAdapter() {
        return this.adapter;
    }

    @Override
    public int getAccentColor() {
        return 0;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this.getCommentAdapter();
    }

    static {
        // Runs once when the class loads; the key constants are decoded here.
        CLASS_NAME = "com.bilibili.app.live.comment.CommentDetailListFragment";
        KEY_ARG_FOUR = StringDecoder.decode(new byte[]{});
        KEY_ARG_ONE = StringDecoder.decode(new byte[]{});
        KEY_ARG_TWO = StringDecoder.decode(new byte[]{});
        KEY_ARG_THREE = StringDecoder.decode(new byte[]{});
    }
}
