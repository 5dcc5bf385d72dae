/*
 * Shows a paged list of comments in a RecyclerView, fetching pages through a loader fragment and
 * feeding the results into a CommentListAdapter that is wrapped by a HeaderAdapter whose footer is
 * the status view. Every load starts in requestPage, which either asks for a normal page answered
 * by pageCallback or, for a first page with an elapsedTime target, a jump load answered by
 * firstPageCallback; page-one results from both go through bindList, which rebuilds the list. The
 * loader's initialized flag guards against overlapping requests: requestPage sets it and the
 * callbacks clear it when they handle a result. pageNumber, position, hasMore and
 * pendingScrollPosition are shared by the scroll listener, the callbacks and the click handlers,
 * and onCreate must run first because it reads the arguments and creates the loader and adapter.
 */
package app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bilibili.api.BiliApiException;
import com.bilibili.app.live.comment.CommentActivity;
import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.live.core.api.BiliCommentList;
import com.bilibili.app.live.core.api.BiliCommentNotice;
import com.bilibili.app.live.core.widget.JumpPositionLayoutManager;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import app.live.ui.TabPagerAdapter2.ViewProvider;

/**
 * Implements NamedPage and ViewProvider so a tab pager can get this fragment, its adapter and its
 * item click listener.
 */
public class CommentListFragment extends BaseCommentListFragment implements NamedPage, ViewProvider {
    /**
     * Returned by _getName as this page's name.
     */
    private static final String fragmentName = "com.bilibili.app.live.comment.CommentListFragment";
    private static final String DECODED_KEY = StringDecoder.decode(new byte[]{});
    private static final String DECODED_EXTRA = StringDecoder.decode(new byte[]{});
    public static final String DECODED_NAME = StringDecoder.decode(new byte[]{});
    public static final String DECODED_TAG = StringDecoder.decode(new byte[]{});
    /**
     * Created in onCreate and cleared in onDestroy; onRecyclerViewCreated wraps it, so it must
     * exist before the view is built.
     */
    public CommentListAdapter adapter;
  /**
   * Last page requested; callers raise it before calling requestPage, and it is lowered again when
   * a load is already running or a later page fails.
   */
  private int pageNumber;
    /**
     * Chooses loadHotComments over loadTopComments, puts the upper's top comment inside the floor
     * list, hides notices and hot comments, and turns comment clicks into reply-target events.
     */
    public boolean upperOnly;
    public boolean optionalFlag = false;
    public boolean enabledFlag = true;
    private CommentLoaderFragment2 loader;
    /**
     * Read from the arguments; when true, onActivityCreated loads page 1 if the adapter is still
     * empty.
     */
    private boolean firstLoad = true;
    private CommentOuterPageFragment.PageListener countListener;
    /**
     * Target pair from locateComment or locateCachedComment after a jump; -1 in a slot means that
     * part is absent, and the scroll listener applies it once scrolling is idle.
     */
    private int[] pendingScrollPosition;
    // Loads the next page once the last item is visible and applies a pending scroll offset when idle.
    private ScrollPauseListener scrollListener = new ScrollPauseListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int i, int i2) {
            // Posts every scroll to the data source so other subscribers can follow the list
            // position.
            getDataSource().post(ListScrollEvent.from(recyclerView));
            int childCount = recyclerView.getChildCount();
            // The adapter here is the HeaderAdapter, so its count includes the footer; with 20
            // comments plus footer, a last visible child at position 20 meets the test, and a
            // running load blocks a second request.
            if (childCount > 0 && recyclerView.getChildAdapterPosition(recyclerView.getChildAt(childCount - 1)) >= -1 +
                    recyclerView.getAdapter().getItemCount()
                    && !loader.isInitialized()) {
                // When no more pages exist, -1 is passed, which requestPage turns into the
                // end-of-list state instead of a load.
                int pageCount = hasMore ? ++pageNumber: -1;
                requestPage(pageCount);
            }
            // The hidden offset is applied only after the jump scroll has settled, and the pair is
            // cleared so it is applied once.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && pendingScrollPosition != null) {
                if (pendingScrollPosition[0] != -1) {
                    recyclerView.scrollBy(0, adapter.computeHiddenOffset(recyclerView, pendingScrollPosition));
                }
                pendingScrollPosition = null;
            }
        }
    };

    /**
     * Handles the response of the jump load from requestJumpPage, whose page number tells which
     * page holds the target comment.
     */
    private ApiCallback4<BiliCommentList> firstPageCallback = new ApiCallback4<BiliCommentList>() {
        public void onDataSuccess(@Nullable BiliCommentList list) {
            // Setting refreshing first stops requestPage(1) below from routing back into
            // requestJumpPage.
            refreshing = true;
            // Keeps the page that holds the target; bindList and pageCallback use a non-zero value
            // to restore the cached page and move pageNumber there.
            position = list.mPage.mPage;
            // Must be cleared before requestPage below, or requestPage would treat the load as
            // still running and lower pageNumber instead of loading.
            loader.setInitialized(false);
            // Target on page 1 is bound directly; otherwise, for example target on page 3, page 1
            // is loaded normally, the page-3 comments are cached in the adapter, and bindList
            // later restores them and scrolls to the target.
            if (position == 1) {
                bindList(list);
                position = 0;
                pageNumber = 1;
            } else {
                requestPage(pageNumber = 1);
                if (adapter != null) {
                    adapter.setCachedComments(list.mList);
                }
            }
            // More data exists while the returned page is below the total, so page 3 of 5 gives
            // true and page 5 of 5 gives false.
            list.mHasMoreData = list.mPage.mPage < list.getPageTotalNum();
            hasMore = list.mHasMoreData;
        }

        @Override
        public void onError(Throwable e) {
            loader.setInitialized(false);
            setStatusVisibility(View.GONE);
            showLoadMoreHint();
            if (getRecyclerView() != null && adapter != null) {
                if (!(e instanceof BiliApiException) || ((BiliApiException) e).mCode != 12002) {
                    showLoadMoreHint();
                    return;
                }
                getDataSource().post(new ApiErrorEvent());
                if (statusView != null) {
                    progressBar.setVisibility(View.GONE);
                    statusText.setText(2131695428);
                    statusView.setClickable(false);
                }
            }
        }

        @Override
        public boolean isCancel() {
            if (getActivity() != null && loader != null) {
                return false;
            }
            return true;
        }

        @Override
        public void onSuccess(@Nullable BiliCommentList o) {
            onDataSuccess(o);
        }
    };

    /**
     * Handles normal page loads: page 1 rebuilds the list through bindList, and later pages are
     * appended as floor comments.
     */
    private ApiCallback4<BiliCommentList> pageCallback = new ApiCallback4<BiliCommentList>() {
        public void onDataSuccess(BiliCommentList list) {
            if (pageNumber == 1) {
                bindList(list);
                // After a jump, pageNumber moves to the page the target came from, so the next
                // scroll load continues after that page.
                if (position > 0) {
                    pageNumber = position;
                    position = 0;
                }
            } else if (getRecyclerView() != null && adapter != null && list != null) {
                setStatusVisibility(View.GONE);
                getRecyclerView().setVisibility(View.VISIBLE);
                loadingView.hide();
                loader.setInitialized(false);
                stopRefreshing();
                // The blacklist state is kept in pendingRefresh, which the reply click passes on
                // to the reply screen.
                if (list.checkUserInBlackList()) {
                    getDataSource().post(new BlacklistEvent());
                    pendingRefresh = true;
                } else {
                    pendingRefresh = false;
                }
                adapter.setUpperInfo(list.mUpperInfo);
                hasMore = list.mHasMoreData;
                if (list.mList != null) {
                    adapter.addFloorComments(list.mList);
                }
                if (!hasMore) {
                    showError();
                } else {
                    hideStatus();
                }
                // A response without page data or with an amount of zero shows the empty state.
                if (list.mPage != null && list.mPage.mAmount != 0) {
                    hideLoading();
                    return;
                }
                showEmptyState();
                hideStatus();
            }
        }

        @Override
        public void onError(Throwable e) {
            loader.setInitialized(false);
            setStatusVisibility(View.GONE);
            if (getRecyclerView() != null && adapter != null) {
                if (e instanceof BiliApiException && ((BiliApiException) e).mCode == 12002) {
                    getDataSource().post(new ApiErrorEvent());
                    if (statusView != null) {
                        progressBar.setVisibility(View.GONE);
                        statusText.setText(2131695428);
                        statusView.setClickable(false);
                    }
                } else {
                    showLoadMoreHint();
                }
                // Only the upperOnly list keeps swipe refresh enabled, so only it has a refresh
                // indicator to stop.
                if (upperOnly) {
                    stopRefreshing();
                }
                // A failed later page rolls pageNumber back so the same page is asked for again; a
                // failed page 1 removes the stale items instead.
                if (pageNumber != 1) {
                    pageNumber--;
                } else if (adapter.getItemCount() > 0) {
                    adapter.clearAll(false);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public boolean isCancel() {
            if (getActivity() != null && loader != null) {
                return false;
            }
            return true;
        }

        @Override
        public void onSuccess(BiliCommentList o) {
            onDataSuccess(o);
        }
    };

    public CommentListFragment() {
    }

    /**
     * Packs the arguments that onCreate reads back, using the same keys; onCreate reads the int
     * stored last into colorMode with the same default.
     */
    public static CommentListFragment newInstance(long timestamp, int rowCount, boolean isUpperOnly) {
        CommentListFragment frag = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("", timestamp);
        bundle.putInt("type", rowCount);
        bundle.putBoolean(StringDecoder.decode(new byte[]{}), isUpperOnly);
        bundle.putInt(StringDecoder.decode(new byte[]{}), 293);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Rebuilds the whole list from a first-page response: clears the adapter, adds top comments,
     * hot comments and floor comments, then restores the cached page and scrolls to the target
     * when a jump is in progress.
     */
    private void bindList(BiliCommentList biliCommentList) {
        if (getRecyclerView() == null || adapter == null || biliCommentList == null) {
            return;
        }
        setStatusVisibility(View.GONE);
        getRecyclerView().setVisibility(View.VISIBLE);
        loadingView.hide();
        loader.setInitialized(false);
        stopRefreshing();
        if (biliCommentList.checkUserInBlackList()) {
            getDataSource().post(new BlacklistEvent());
            pendingRefresh = true;
        } else {
            pendingRefresh = false;
        }
        adapter.setUpperInfo(biliCommentList.mUpperInfo);
        // During a jump hasMore is left to firstPageCallback, which derives it from the page
        // totals.
        if (elapsedTime < 0 || position == 0) {
            hasMore = biliCommentList.mHasMoreData;
        }

        // The notice is shown only in the full list and only when CommentNoticeHelper reports it
        // as new.
        if (!upperOnly && CommentNoticeHelper.isNewNotice(biliCommentList.mNotice)) {
            adapter.setNotice(biliCommentList.mNotice);
        }

        if (adapter.getItemCount() != 0) {
            adapter.clearAll(false);
        }
        BiliComment topComment = null;
        if (biliCommentList.mTop != null && biliCommentList.mTop.mMember != null) {
            topComment = biliCommentList.mTop;
            adapter.addTopComment(biliCommentList.mTop);
        }
        if (biliCommentList.mUpperInfo != null) {
            // isLoading records whether the upper's mid equals the signed-in account's mid, and
            // hasMoreData holds the assistant check that insertComment later copies onto new
            // comments.
            isLoading = (biliCommentList.mUpperInfo.mid == AccountManager.get(getContext())
                    .getMid());
            hasMoreData = biliCommentList.checkUserAssistant();
            if (biliCommentList.mUpperInfo.top != null) {

                autoScroll = true;

                // In upperOnly mode the upper's top comment goes at the head of the floor list;
                // otherwise it is added as a second top comment unless its rpId equals that of
                // mTop.
                if (upperOnly) {
                    biliCommentList.mList.add(0, biliCommentList.mUpperInfo.top);
                } else if (topComment == null || topComment.mRpId !=
                        biliCommentList.mUpperInfo.top.mRpId) {
                    adapter.addTopComment(biliCommentList.mUpperInfo.top);
                }
            } else {
                autoScroll = false;
            }
        }
        if (!upperOnly && biliCommentList.mHotList != null && !biliCommentList.mHotList.isEmpty
                ()) {
            adapter.setHotComments(biliCommentList.mHotList);
        }

        if (biliCommentList.mList != null) {
            adapter.trackComments(biliCommentList.mList);
        }
        if (biliCommentList.mList != null) {
            adapter.addFloorComments(biliCommentList.mList);
        }

        // Runs only for a jump whose target page is known; the footer is shown when the target
        // page is beyond page 2.
        if (elapsedTime > 0  && position > 0) {
            adapter.restoreCached();
            adapter.setShowFooter(position > 2);

            // The target is searched in the loaded comments first and then in the cached ones.
            int[] adapterPosArr = adapter.locateComment(elapsedTime);
            if (adapterPosArr == null) {
                adapterPosArr = adapter.locateCachedComment(elapsedTime);
            }
            if (adapterPosArr != null) {
                pendingScrollPosition = adapterPosArr;
                if (adapter != null) {
                    // With no second value the list just scrolls to the item; otherwise a
                    // JumpPositionLayoutManager built with the second value replaces the layout
                    // manager before scrolling.
                    if (adapterPosArr != null && adapterPosArr[0] != -1 && adapterPosArr[1] ==
                            -1) {
                        getRecyclerView().scrollToPosition(adapterPosArr[0]);
                        adapter.notifyDataSetChanged();
                    } else if (adapterPosArr != null && adapterPosArr[0] != -1 && adapterPosArr[1] != -1) {
                        JumpPositionLayoutManager layoutManager = new JumpPositionLayoutManager
                                (getContext(), adapterPosArr[1]);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        getRecyclerView().setLayoutManager(layoutManager);
                        getRecyclerView().scrollToPosition(adapterPosArr[0]);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Shown when the target comment is in neither the loaded nor the cached comments.
                ToastUtils.showToast(getContext(), 2131690737, 2000);
            }
        }
        if (!hasMore) {
            showError();
        } else {
            hideStatus();
        }
        if (biliCommentList.mPage == null || biliCommentList.mPage.mAmount == 0) {
            showEmptyState();
            hideStatus();
        } else {
            hideLoading();
        }
        // Reports the total comment amount to the outer page listener.
        if (biliCommentList.mPage != null && countListener != null) {
            countListener.onCountChanged(biliCommentList.mPage.mAmount);
        }
    }

    /**
     * -1 means no further page and only shows the end state; page 1 with a target and no refresh
     * goes to the jump load.
     */
    private void requestPage(int pageNum) {
        if (!isAdded() || loader == null) {
            return;
        }
        if (pageNum == -1) {
            showError();
        } else {
            if (elapsedTime > 0 && !refreshing && pageNum == 1
                    && !loader.isInitialized()) {
                requestJumpPage();
                return;
            }
            if (!loader.isInitialized()) {
                loader.setInitialized(true);
                showLoading2();
                setStatusVisibility(View.INVISIBLE);
                if (upperOnly) {
                    loader.loadHotComments(timestamp, rowCount, pageNum, pageCallback);
                } else {
                    loader.loadTopComments(timestamp, rowCount, pageNum, pageCallback);
                }
            } else {
                // A load is already running, so the caller's increment is undone; with pageNumber
                // raised from 2 to 3 it returns to 2.
                --pageNumber;
            }
        }
    }

    /**
     * Starts the jump load around elapsedTime, answered by firstPageCallback; it does nothing
     * while another load is running.
     */
    private void requestJumpPage() {
        if (!loader.isInitialized()) {
            loader.setInitialized(true);
            showLoading2();
            setStatusVisibility(View.INVISIBLE);
            loader.loadReplies(timestamp, rowCount, elapsedTime, 20, 3, firstPageCallback);
        }
    }

    @Override
    public String _getName() {
        try{
            return fragmentName;
        }catch(Exception e){
            return null;
        }
    }
    /**
     * Replaces the subject timestamp and loads the given page, which also becomes pageNumber.
     */
    public void reloadFrom(int timestamp, int page) {
        this.timestamp = timestamp;
        this.pageNumber = page;
        requestPage(page);
    }

    /**
     * Wraps the adapter in a HeaderAdapter with the status view as footer, and adds the scroll
     * listener and the divider rules.
     */
    @Override
    public void onRecyclerViewCreated(final RecyclerView recyclerView, @Nullable Bundle
            savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);
        final HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, CommentListFragment.class);
                // If page 1 has produced no items, page 1 is asked for again; otherwise the next
                // page is, so pageNumber 1 with items requests page 2.
                int pageCount = (pageNumber != 1 || adapter.getItemCount() != 0) ? ++pageNumber : pageNumber;
                requestPage(pageCount);
            }
        });
        headerAdapter.addFooterView(statusView);
        recyclerView.setAdapter(headerAdapter);

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new ListItemDecoration(getActivity(),
                2131100831) {

            @Override
            protected boolean shouldDrawDivider(RecyclerView.ViewHolder viewHolder) {
                // Converts the holder position, minus the header rows, into the adapter's list
                // position.
                int listPos = adapter.toListPosition(viewHolder.getAdapterPosition() - headerAdapter.getHeaderCount());

                int topCount = adapter.getTopCount();
                // No divider is drawn on the last two top-comment rows, at the edge between hot
                // comments and floor comments when the footer is shown, or on the status view.
                if (topCount > 0 && !upperOnly && (listPos == topCount - 1 || listPos ==
                        topCount - 2) || adapter.isShowFooter() && (listPos == -1 + (topCount + adapter.getHotCount())
                        || listPos == topCount + adapter.getHotCount()) || (viewHolder.itemView == statusView) || !super.shouldDrawDivider(viewHolder)) {
                    return false;
                }
                return true;
            }
        });
    }

    public void setCountListener(CommentOuterPageFragment.PageListener countListener) {
        this.countListener = countListener;
    }

    /**
     * A dstId above zero adds the comment as a reply under that comment; otherwise it becomes the
     * first floor comment and the list scrolls to just below the top comments.
     */
    public void insertComment(BiliComment biliComment, long dstId) {

        setStatusVisibility(View.GONE);
        if (getActivity() == null) {
            return;
        } else if (adapter == null) {
            return;
        }

        if (biliComment != null) {
            biliComment.setUserAssistantState(hasMoreData);
        }

        if (dstId > 0) {
            adapter.addReply(dstId, biliComment);
            return;
        }
        adapter.prependFloorComment(biliComment);
        if (adapter.getTopCount() > 0) {
            if (getRecyclerView() != null) {
                getRecyclerView().scrollToPosition(adapter.getTopCount());
            }
        }
    }
    /**
     * Clears all items, but redraws right away only when the user signed out.
     */
    public void refreshAdapter(boolean userLoginOut) {
        if (adapter != null) {
            adapter.clearAll(true);
            if (userLoginOut) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Restarts paging from page 1; only the upperOnly list shows the refresh indicator.
     */
    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        if (upperOnly) {
            startRefreshing();
        }
        pageNumber = 1;
        requestPage(pageNumber);
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    @Override
    public boolean isEmpty() {
        return upperOnly;
    }

    @Override
    public int getAccentColor() {
        return 0;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return itemClickListener;
    }

  @Override
  public RecyclerView.Adapter getAdapter() {
    return getCommentAdapter();
  }

  public CommentListAdapter getCommentAdapter() {
        return adapter;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        if (!upperOnly) {
            disableSwipe();
        }
        if (firstLoad) {
            if (adapter.getItemCount() == 0) {
                this.pageNumber = 1;
                requestPage(pageNumber);
                return;
            }
            if(!hasMore)
                showError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 233 && data != null) {
            if (data.getBooleanExtra(StringDecoder.decode(new byte[]{}), false)) {
                // The removal flag deletes the row whose reply screen was open;
                // pendingReplyPosition is reset so the row is handled once.
                if (pendingReplyPosition != -1) {
                    adapter.removeAt(pendingReplyPosition);
                    pendingReplyPosition = -1;
                }
            } else if (data.getBooleanExtra(StringDecoder.decode(new byte[]{}), false)) {
                refreshList();
            } else if (data.getBooleanExtra(StringDecoder.decode(new byte[]{}), false) && pendingReplyPosition != -1) {
                adapter.blockAt(pendingReplyPosition);
                pendingReplyPosition = -1;
            }
        } else if (requestCode == 244
                && data != null
                && data.getBooleanExtra(StringDecoder.decode(new byte[]{}), false)) {
            // A missing position extra defaults to -1 and blocks nothing.
            int position = data.getIntExtra(StringDecoder.decode(new byte[]{}), -1);
            if (position >= 0 && adapter.getTopCount() > 0) {
                adapter.blockTopComment(position);
            }
        }
    }

    @EventSubscriber
    public void onCommentDeleted(PositionHolder deletion) {
        if (getActivity() == null || adapter == null) {
            return;
        }
        adapter.removeAt(deletion.position);
        if (adapter.getItemCount() == 0) {
            showEmptyState();
            hideStatus();
        }
    }

    @EventSubscriber
    public void onCommentStickyStateChange(StickyStateChangeEvent stick) {
        refreshList();
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        Bundle args = getArguments();
        this.timestamp = args.getLong("");
        this.rowCount = args.getInt("type");
        this.elapsedTime = args.getLong(StringDecoder.decode(new byte[]{}));
        this.upperOnly = args.getBoolean(StringDecoder.decode(new byte[]{}), false);
        this.firstLoad = args.getBoolean(StringDecoder.decode(new byte[]{}), true);
        this.colorMode = args.getInt(StringDecoder.decode(new byte[]{}), 293);

        loader = CommentLoaderFragment2.getFor(getActivity());
        adapter = new CommentListAdapter(this, upperOnly);
    }

    @Override
    public void onDestroy() {
        adapter.clearAll(true);
        loader = null;
        if (getRecyclerView() != null) {
            getRecyclerView().setAdapter(null);
        }
        super.onDestroy();
    }

    @EventSubscriber
    public void onNoticebarClosed(NoticebarClosedEvent barClosed) {
        if (getActivity() == null || adapter == null) {
            return;
        }
        // Removes the notice from the adapter after the notice bar is closed.
        adapter.setNotice((BiliCommentNotice) null);
    }

    /**
     * Reloads from page 1 with the refresh indicator, only while attached and with an adapter.
     */
    void refreshList() {
        if (getActivity() == null || adapter == null) {
            return;
        }
        startRefreshing();
        requestPage(pageNumber = 1);
    }

    /**
     * Adapter position of the comment whose reply screen is open, or -1 when none;
     * onActivityResult uses it and resets it.
     */
    private int pendingReplyPosition = -1;

    /**
     * Pending or blocked comments ignore clicks; in upperOnly mode the comment is posted as the
     * shared reply target, otherwise its reply screen opens; clicks on other views open the
     * comment screen.
     */
    private View.OnClickListener itemClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClickTracker.onClick(view);
            CrashTrail.getInstance().onClickEventEnter(view, CommentListFragment.class);
            if (view.getTag() instanceof BiliComment) {
                BiliComment comment = (BiliComment) view.getTag();
                if (comment.isPending || comment.checkCommentBlock()) {
                    return;
                }
                if (upperOnly) {
                    CommentActivity.ReplyTargetEvent.INSTANCE.comment = comment;
                    getDataSource().post(CommentActivity.ReplyTargetEvent.INSTANCE);
                    return;
                }
                // The adapter stores the item position in this view tag, so the result handler can
                // find the row again.
                int itemPos = (Integer) view.getTag(R.id.bili_app_adapter_position);
                pendingReplyPosition = itemPos;
                Intent intent = CommentActivity.createReplyIntent(getActivity(),
                        timestamp, rowCount, getString(2131691365),
                        comment.mRpId, pendingRefresh);
                startActivityForResult(intent, 233);
                getActivity().overridePendingTransition(0, 0);
                return;
            }
            Intent intent = CommentActivity.createIntent(getActivity(), timestamp, rowCount, "", -1L);
            startActivityForResult(intent, 244);
            getActivity().overridePendingTransition(0, 0);
        }
    };

  /**
   * Asks for page 2 directly, skipping the jump check that only applies to page 1.
   */
  public void loadRecent() {
    pageNumber = 2;
    requestPage(pageNumber);


  }
}
