/*
 * Shows a clip video feed that needs login, in a swipe-refreshable list with one shared player
 * that auto-plays the row whose cover is visible enough. Pages come from requestVideos: an empty
 * nextOffset marks a first page that replaces videoItems, otherwise results are appended, and
 * loadMoreIfNeeded asks for more near the end. The scroll listener drives playback: while
 * scrolling, updatePlayPosition pauses or resumes and keeps headerView over the playing cover;
 * once idle, autoPlayFrom picks the row to play. The recycler view and adapter are set up only
 * after headerView's first layout, because coverHeight comes from its width, so adapter may be
 * null before then.
 */
package app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipAttentionVideos;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipUser;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoItem;
import com.bilibili.bililive.videoclipplayer.ui.clipdetail.ClipDetailActivity;
import com.bilibili.bililive.videoclipplayer.ui.tags.ClipVideoTagActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the page hooks (onPageShow, onPageHide, getTitleRes, _getName), it receives toasts and
 * onFavorited from the presenter created in onCreate with this fragment as its view.
 */
public class ClipAttentionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Pageable,
        ClipContract.View2, NamedPage {

    private static final String CLASS_NAME = "com.bilibili.bililive.videoclipplayer.ui.cliptabfragment." +
            "ClipVideoAttentionFragment";

    /**
     * Created in setupRecyclerView after the first header layout; null until then, which is why
     * several methods check it.
     */
    ClipListAdapter adapter;

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception err) {
            return null;
        }
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Row callbacks installed on the adapter in setupRecyclerView; each position is compared with
     * playingPosition or looked up in the list or adapter.
     */
    public class AttentionItemListener implements VideoItemHolder.VideoActionListener {
        @Override
        public void onVideoClick(ClipVideoItem video, int position) {
            // 是否在播放状态
            if (mPlayer.isPrepared() && playingPosition == position && mPlayer.isCompleted()) {
                // Reached only when the tapped row is the playing one and its playback has
                // completed: the seek is reset on the passed video and the item at the same
                // position in videoItems is played again from the start.
                video.mSeekedPostion = 0;
                ClipVideoItem item = videoItems.get(position);
                if (item == null)
                    return;
                mPlayer.play(item);
            } else {
                // Any other tap, including on a row that is still playing, opens the detail page
                // without the comment view.
                openDetail(video, position, false);
            }
        }

        @Override
        public void onVideoLongClick(ClipVideoItem video, int position) {
            openDetail(video, position, false);
        }

        @Override
        public void onUserClick(ClipUser user, int position) {
            if (user != null) {
                AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));
                CommentRouter.openUserSpace(getActivity(), user.mUid, user.mName);
            }
        }

        @Override
        public void onCommentClick(ClipVideoItem video, int position) {
            openDetail(video, position, true);
        }

        @Override
        public void onMenuItemSelected(final long videoId, int menuId, final int position) {
            // Looks the row up through the adapter and ignores the selection when the item, its
            // user or its video is missing.
            ClipVideoItem item = adapter.getItem(position);
            if (item == null || item.mClipUser == null || item.mClipVideo == null)
                return;
            // Own videos (uploader uid equal to currentUserId) offer favorite and REMOVE; other
            // users' videos offer favorite and ADD_TO_LIST; any other menu id does nothing.
            if (item.mClipUser.mUid == currentUserId) {
                if (menuId == ClipMenu.FAVORITE || menuId == ClipMenu.FAVORITE_CANCEL) {
                    boolean login = LoginNavigator.isLoggedIn(getContext());
                    // When logged out the video counts as not favorited, so the "add" action is
                    // sent; the other action is sent only when logged in and isFav is set.
                    boolean isFavorite = login ? item.mClipVideo.isFav : false;
                    actionPresenter.toggleFavorite(videoId, isFavorite ? StringDecoder.decode(new byte[]{}) : "add", item.mClipVideo);
                } else if (menuId == ClipMenu.REMOVE) {
                    showRemoveDialog(videoId, position);
                }
            } else {
                if (menuId == ClipMenu.FAVORITE || menuId == ClipMenu.FAVORITE_CANCEL) {
                    boolean login = LoginNavigator.isLoggedIn(getContext());
                    boolean isFavorite = login ? item.mClipVideo.isFav : false;
                    actionPresenter.toggleFavorite(videoId, isFavorite ? StringDecoder.decode(new byte[]{}) : "add", item.mClipVideo);
                } else if (menuId == ClipMenu.ADD_TO_LIST) {
                    showAddToListDialog(videoId);
                }
            }
        }

        @Override
        public void onTagClick(ClipVideo clip, String tag) {
            // Tags of two characters or fewer are ignored: "ab" does nothing, "abc" opens the tag
            // page.
            if (!TextUtils.isEmpty(tag) && tag.length() > 2) {
                Intent intent = ClipVideoTagActivity.createIntent(getActivity(), tag, "12");
                startActivity(intent);
            }
        }
    }

    /**
     * Maps the view's drawing rect into parent coordinates and returns its top, the distance used
     * to shift the header (attached to the player in initViews) onto a row's cover.
     */
    private float getOffsetY(View view, ViewGroup parent) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        parent.offsetDescendantRectToMyCoords(view, rect);
        return rect.top;
    }

    private void showAddToListDialog(final long id) {
        final FolderPickerDialog dialog = new FolderPickerDialog();
        dialog.setListener(new FolderPickListener() {
            @Override
            public void onStateChanged(boolean listChanged) {

            }

            @Override
            public void onFolderSelected(String selectedListNames, long selectedListIds) {
                // Sends the video id with the folder id chosen in the dialog and the current time
                // in whole seconds, then shows the success toast.
                actionPresenter.sendAction((int) id, dialog.getSelectedId(),
                        System.currentTimeMillis() / 1000L);
                ToastUtils.showShort(getApplicationContext(), R.string.clip_add_to_list_success);
            }
        });
        dialog.show(getFragmentManager(), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Confirming hands the video id and row position to actionPresenter.loadFavoriteState;
     * cancelling only dismisses the dialog.
     */
    private void showRemoveDialog(final long id, final int position) {
        new AlertDialogBuilder(getContext())
                .setMessage(R.string.clip_ignore_tip)
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        actionPresenter.loadFavoriteState(id, position);
                    }
                })
                .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    private LoadingImageView loadingView;

    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    View headerView;

    View emptyView;

    LinearLayoutManager layoutManager;

    VideoChecker videoChecker;
    private ClipFavoritePresenter actionPresenter;

    private int clickedIndex;
    /**
     * Index in videoItems of the row the player is bound to; the adapter selection is cleared at
     * this index whenever the player stops.
     */
    private int playingPosition;

    /**
     * Paging cursor from the last response; empty means the next response is treated as a first
     * page and replaces the list.
     */
    private String nextOffset = "";
    /**
     * True while a request is in flight, which keeps loadMoreIfNeeded from issuing a second one.
     */
    boolean loading;
    /**
     * Whether the last response reported more pages; also passed to the detail page.
     */
    private boolean hasMore;

    private List<ClipVideoItem> videoItems;
    private int firstVisiblePosition;
    /**
     * Holds the adapter's total item count, set in onScrolled and compared in loadMoreIfNeeded.
     */
    private int lastVisiblePosition;
    /**
     * First row fully on screen after the last scroll; the idle autoplay search starts here.
     */
    private int firstCompletelyVisiblePosition;
    private int scrollState;

    /**
     * Cover height in pixels at 16:9 of the header width; an earlier row must show this much to
     * take playback back from a later one.
     */
    private int coverHeight;
    /**
     * A row's click area must show at least this many pixels for autoPlayFrom to play it.
     */
    private int halfCoverHeight;
    /**
     * Bottom tab height, added to the header height in initViews.
     */
    private int offsetHeight;

    /**
     * Forces loadData to refetch; cleared by refreshData.
     */
    boolean needReload;
    /**
     * Account whose feed is shown, 0 when logged out; loadData clears and reloads the list when it
     * differs from the current account, and the row menu compares uploader uids against it.
     */
    long currentUserId;

    /**
     * Notified each time a first page arrives.
     */
    OnDataChangedListener dataChangedListener;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Stored before autoPlayFrom runs, because that method acts only once the state is
            // idle.
            scrollState = newState;
            autoPlayFrom(firstCompletelyVisiblePosition);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Nothing is updated while the fragment is not shown to the user.
            if (!getUserVisibleHint()) {
                return;
            }
            // These values feed loadMoreIfNeeded and the next idle autoplay; updatePlayPosition
            // acts only while the list is still scrolling.
            firstVisiblePosition = layoutManager.getChildCount();
            lastVisiblePosition = layoutManager.getItemCount();
            firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            updatePlayPosition(playingPosition);
            loadMoreIfNeeded();
        }
    };

    private void openDetail(ClipVideoItem item, int position, boolean showcomment) {
        // Type 0 items open the in-app detail page, type 1 items open their jump URL, and any
        // other type does nothing.
        if (item.mClipVideo.mType == 0) {
            mPlayer.pause();
            clickedIndex = position;
            int gap = 10;

            int offset = 1;
            int size = videoItems.size();

            // the detail page gets at most ten items, ending with the clicked one
            ArrayList<ClipVideoItem> items = new ArrayList<>();
            int playingIndex;
            // With 25 items, clicking position 14 sends subList(5, 15), ten items with the clicked
            // one at index 9, and position 4 sends subList(0, 5) with index 4; with ten items or
            // fewer the whole list goes and the index equals the position.
            if (size <= gap) {
                playingIndex = position;
                items.addAll(videoItems);
            } else {
                if (position >= gap - 1) {
                    List<ClipVideoItem> sublist = videoItems.subList(position - gap + 1, position + offset);
                    items.addAll(sublist);
                    playingIndex = gap - 1;
                } else {
                    List<ClipVideoItem> sublist = videoItems.subList(0, position + offset);
                    items.addAll(sublist);
                    playingIndex = position;
                }
            }

            Intent intent = ClipDetailActivity.createIntent(getActivity());

            // The current cursor and hasMore go with the items, so the detail page gets the paging
            // state of this list.
            AttentionVideosLoader.putArgs(intent, items, playingIndex, nextOffset, hasMore);
            // Request code 101 is matched in onActivityResult to carry the seek position back to
            // this list.
            startActivityForResult(intent, 101);
        } else if (item.mClipVideo.mType == 1) {
            AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));
            LiveRouter.openUri(getActivity(), item.mClipVideo.mJumpUrl);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isFragmentVisible) {
        super.onVisibilityChanged(isFragmentVisible);
        if (mPlayer == null) {
            return;
        }
        // Pauses playback when the fragment is hidden and resumes it when shown again.
        if (isFragmentVisible) {
            mPlayer.resume();
        } else {
            mPlayer.pause();
        }
    }

    public static ClipAttentionFragment newInstance() {
        return new ClipAttentionFragment();
    }


    /**
     * Chooses the row to play once scrolling stops, starting at position and moving down one row
     * at a time by recursion until a row qualifies or isInRange fails. With a 720 px wide header,
     * coverHeight is 405 and halfCoverHeight 202: a row showing 150 px is skipped, one showing 300
     * px plays when it is at or after playingPosition, but an earlier row needs the full 405 px to
     * take over.
     */
    private void autoPlayFrom(int position) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            if (videoChecker.isInRange(videoItems, position)) {
                final ClipVideoItem video = videoItems.get(position);
                final VideoItemHolder holder = (VideoItemHolder) recyclerView.findViewHolderForLayoutPosition(position);
                // No view holder is bound for this row, so the selection is cleared and the player
                // stopped.
                if (holder == null) {
                    adapter.clearSelectionAt(playingPosition);
                    mPlayer.stop();
                    return;
                }
                View clickArea = holder.clickArea;
                Rect localVisibleRect = new Rect();
                if (clickArea.getGlobalVisibleRect(localVisibleRect)) {
                    int height = localVisibleRect.height();
                    if (height < halfCoverHeight) {
                        autoPlayFrom(position + 1);
                        return;
                    }
                    // Non-video rows stop the player but still become playingPosition.
                    if (video.mClipVideo.mType != 0) {
                        adapter.clearSelectionAt(playingPosition);
                        playingPosition = position;
                        mPlayer.stop();
                        return;
                    }
                    // The same row keeps playing: a prepared player resumes, otherwise playback
                    // starts.
                    if (playingPosition == position) {
                        if (mPlayer.isPrepared()) {
                            mPlayer.resume();
                        } else {
                            playCurrent();
                        }
                    } else {
                        if (playingPosition < position) {
                            playingPosition = position;
                            playCurrent();
                        } else {
                            if (height >= coverHeight) {
                                playingPosition = position;
                                playCurrent();
                            } else {
                                autoPlayFrom(position + 1);
                                return;
                            }
                        }
                    }
                    // Moves the header, and with it the player, onto this row's cover.
                    headerView.setTranslationY(getOffsetY(holder.itemView.findViewById(R.id.cover_image), recyclerView));
                } else {
                    autoPlayFrom(position + 1);
                    return;
                }
            }
        }
    }

    /**
     * Records the current account for change detection in loadData, then requests with the current
     * nextOffset, so the response replaces the list only if nextOffset is empty.
     */
    private void refreshData() {
        needReload = false;
        currentUserId = AccountManager.get(getApplicationContext()).getUserId();
        loadingView.showLoading();
        requestVideos();
    }

    /**
     * Acts only while scrolling: a video row pauses once its visible click area is half the cover
     * height or less (202 px of a 405 px cover pauses) and resumes above that, and for every row
     * the header keeps following the cover.
     */
    private void updatePlayPosition(int position) {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            if (videoChecker.isInRange(videoItems, position)) {
                ClipVideoItem video = videoItems.get(position);
                final VideoItemHolder holder = (VideoItemHolder) recyclerView.findViewHolderForLayoutPosition(position);
                if (holder == null) {
                    adapter.clearSelectionAt(playingPosition);
                    mPlayer.stop();
                    return;
                }
                if (video.mClipVideo.mType == 0) {
                    View clickArea = holder.clickArea;
                    Rect localVisibleRect = new Rect();
                    if (clickArea.getGlobalVisibleRect(localVisibleRect)) {
                        int height = localVisibleRect.height();
                        if (height > halfCoverHeight) {
                            mPlayer.resume();
                        } else {
                            mPlayer.pause();
                        }
                    }
                }
                headerView.setTranslationY(getOffsetY(holder.itemView.findViewById(R.id.cover_image), recyclerView));
            }
        }
    }

    /**
     * Called from the header's first global layout, after coverHeight is known, because the
     * adapter receives it through setItemType.
     */
    private void setupRecyclerView() {
        adapter = new ClipListAdapter(getActivity());
        adapter.setItemType(coverHeight);
        adapter.setListener(new AttentionItemListener());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(this);
    }

    public void initViews(View view) {
        offsetHeight = getResources().getDimensionPixelSize(R.dimen.live_main_bottom_tab_height);
        // Tapping the loading view starts login with request 110 when logged out; when logged in
        // the tap does nothing.
        loadingView = LoadingImageView.attachTo((RelativeLayout) view.findViewById(R.id.loading_layout));
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ClipAttentionFragment.class);
                if (!LoginNavigator.isLoggedIn(getApplicationContext())) {
                    LoginNavigator.startLogin(ClipAttentionFragment.this, 110);
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeHelper.getThemeColor());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        headerView = view.findViewById(R.id.header_view);
        emptyView = view.findViewById(R.id.empty_view);
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on API 16 and above, where
                // removeOnGlobalLayoutListener exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // covers are shown at 16:9
                coverHeight = headerView.getWidth() * 9 / 16;
                halfCoverHeight = coverHeight / 2;
                // emptyView gets exactly one cover height, while the header adds the bottom tab
                // height on top of it.
                emptyView.getLayoutParams().height = coverHeight;
                headerView.getLayoutParams().height = coverHeight + offsetHeight;
                headerView.requestLayout();
                setupRecyclerView();
            }
        });
        // Relies on mPlayer from onCreate, which runs before onViewCreated calls this method.
        mPlayer.attachViews(headerView, emptyView);
    }

    @Override
    public int getTitleRes() {
        return R.string.clip_tab_attention;
    }

    /**
     * Creates the presenter, API client, checker and player here so they exist before initViews
     * and the page callbacks use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionPresenter = new ClipFavoritePresenter(this);
        attentionApi = ClipApiClient.getInstance();
        videoChecker = VideoChecker.getInstance();
        mPlayer = ClipPlayer.newInstance(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cliptab_attention, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(getContext(), msg);
    }

    @Override
    public void onFavorited(int position) {
        // Removes the row at position from the adapter.
        adapter.removeItem(position);
    }

    @Override
    public void showToastRes(int resId) {
        ToastUtils.showShort(getContext(), resId);
    }


    /**
     * Logged out clears the account id and shows the no-network state; no list, no adapter yet or
     * needReload triggers refreshData; an account change clears the list and cursor before
     * refreshing; otherwise the list is kept and the current row plays or, if not playable, the
     * player stops.
     */
    private void loadData() {
        if (!LoginNavigator.isLoggedIn(getApplicationContext())) {
            currentUserId = 0;
            showNetworkError();
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        if (videoItems == null || adapter == null || needReload) {
            refreshData();
        } else if (currentUserId != AccountManager.get(getApplicationContext()).getUserId()) {
            videoItems = null;
            nextOffset = "";
            adapter.setItems(videoItems);
            refreshData();
        } else {
            if (videoChecker.isPlayable(videoItems, playingPosition)) {
                playCurrent();
            } else {
                adapter.clearSelectionAt(playingPosition);
                mPlayer.stop();
            }
        }
    }

    private void showNetworkError() {
        // Does nothing unless the views and adapter exist and the fragment is visible.
        if (refreshLayout == null || adapter == null || loadingView == null || !isVisible())
            return;
        refreshLayout.setVisibility(View.GONE);
        // Clearing videoItems and the cursor makes the next loadData fetch a first page again.
        videoItems = null;
        nextOffset = "";
        adapter.setItems(videoItems);
        loadingView.showEmptyTips(ImageUrls.noNetwork,
                R.string.clip_main_no_network,
                ResourceUtils.getColor(getActivity(), R.color.grey_600),
                320, 92);
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));
        ClipTracker.track(StringDecoder.decode(new byte[]{}));

        // Each time the page shows, loadData either reloads or restarts playback of the current
        // row.
        loadData();
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        // Skipped before the adapter exists; otherwise the selection is cleared and the player
        // stopped.
        if (adapter != null) {
            adapter.clearSelectionAt(playingPosition);
            mPlayer.stop();
        }
    }

    private ClipApiClient attentionApi;


    private void onVideosLoaded(ClipAttentionVideos values) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (values == null)
            return;
        emptyFollow = values.mEmptyFollow;
        hasMore = values.mHasMore;
        // An empty cursor means this is a first page: the list is replaced, the listener notified,
        // empty states shown and autoplay of row 0 scheduled.
        if (TextUtils.isEmpty(nextOffset)) {
            if (dataChangedListener != null) {
                dataChangedListener.onDataChanged();
            }
            videoItems = values.mVideoList;
            // Empty-state tips appear only if the adapter had no rows before this page; a refresh
            // over an existing list goes straight on to setItems.
            if (adapter.getItemCount() == 0) {
                loadingView.hideLoading();
                if (emptyFollow) {
                    loadingView.showEmptyTips(R.drawable.ic_empty_followed,
                            R.string.clip_main_empty_attention,
                            ResourceUtils.getColor(getActivity(), R.color.grey_400));
                    return;
                }
                if (videoItems == null || videoItems.isEmpty()) {
                    loadingView.showEmptyTips(ImageUrls.emptyList,
                            R.string.clip_main_empty_videos,
                            ResourceUtils.getColor(getActivity(), R.color.grey_400),
                            200, 200);
                    return;
                }
            }
            // The runnable runs 200 ms later, after setItems below has run, so row 0's holder can
            // be looked up.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollAndPlayFirst();
                }
            }, 200);
        } else {
            // Later pages are appended only to a non-empty list; otherwise they are dropped,
            // though nextOffset still advances.
            if (videoItems != null && videoItems.size() > 0 && values.mVideoList != null) {
                videoItems.addAll(values.mVideoList);
            }
        }

        nextOffset = values.mNextOffset;
        int size = values.mVideoList == null ? 0 : values.mVideoList.size();

        // The header row shows when this page returned fewer than 10 items and the list is not
        // empty: a 4-item page after 14 items shows it, a 10-item page does not.
        adapter.setHeaderVisible(size < 10 && (videoItems == null ? 0 : videoItems.size()) > 0);

        adapter.setItems(videoItems);
    }

    boolean emptyFollow;

    private void scrollAndPlayFirst() {
        // Resets playback to row 0; if row 0 is playable but its holder is not bound yet, nothing
        // plays.
        playingPosition = 0;
        if (videoChecker.isPlayable(videoItems, playingPosition)) {
            VideoItemHolder lastHolder = (VideoItemHolder) recyclerView.findViewHolderForLayoutPosition(playingPosition);
            if (lastHolder != null && lastHolder.itemView != null) {
                View lastCoverImage = lastHolder.itemView.findViewById(R.id.cover_image);
                headerView.setTranslationY(getOffsetY(lastCoverImage, recyclerView));
                headerView.requestLayout();
                playCurrent();
            }
        } else {
            adapter.clearSelectionAt(playingPosition);
            mPlayer.stop();
        }
    }

    @Override
    protected void onVisibleResume() {
        super.onVisibleResume();
        // Fetches when nothing is loaded; otherwise only resumes the player.
        if (videoItems == null) {
            loadData();
        } else {
            mPlayer.resume();
        }
    }

    @Override
    protected void onVisiblePause() {
        super.onVisiblePause();
        mPlayer.pause();
    }

    @Override
    public void onRefresh() {
        mPlayer.stop();
        adapter.clearSelectionAt(playingPosition);

        // With an empty list the swipe spinner is replaced by the full loading view.
        if (adapter != null && adapter.getItemCount() == 0) {
            refreshLayout.setRefreshing(false);
            loadingView.showLoading();
        }
        loading = true;
        // Clearing the cursor makes the response replace the list.
        nextOffset = "";
        requestVideos();
        AnalyticsReporter.report(StringDecoder.decode(new byte[]{}));
    }

    private void requestVideos() {
        loading = true;

        // The first argument 10 pairs with the size < 10 check in onVideosLoaded, and nextOffset
        // selects which page comes back.
        attentionApi.loadAttentionVideos(10, 1, nextOffset, 1, 1, new ClipApiCallback<ClipAttentionVideos>() {
            @Override
            public void onError(Throwable t) {
                // loading is cleared before the activity check, so later loads are not blocked
                // even when this result is discarded.
                loading = false;
                if (activityDie()) {
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Failure tips appear only when no rows are shown; a failed next page leaves the
                // list as it is.
                if (adapter == null || adapter.getItemCount() == 0) {
                    loadingView.showEmptyTips(R.drawable.ic_failed_prompt,
                            R.string.clip_attention_bad_network,
                            ResourceUtils.getColor(getActivity(), R.color.grey_600));
                }
            }

            @Override
            public void onDataLoaded(@Nullable ClipAttentionVideos data) {
                loading = false;
                if (activityDie()) {
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                onVideosLoaded(data);
            }
        });
    }

    private void playCurrent() {
        // Plays only while the fragment is visible to the user and the row is playable, marking
        // the row selected before starting the player.
        if (getUserVisibleHint() && videoChecker.isPlayable(videoItems, playingPosition)) {
            adapter.selectPosition(playingPosition);
            mPlayer.play(videoItems.get(playingPosition));
        }
    }

    private void loadMoreIfNeeded() {
        if (hasMore && !loading && getUserVisibleHint()) {
            // Loads the next page when the first fully visible row is within five of the total
            // count: with 20 items, row 15 triggers it (15 + 5 >= 20) and row 14 does not.
            if (firstCompletelyVisiblePosition + 5 >= lastVisiblePosition) {
                requestVideos();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Created in onCreate and attached to the header and empty views in initViews.
     */
    ClipPlayer mPlayer;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail page result, request 101, is handled.
        if (Activity.RESULT_OK == resultCode && data != null && 101 == requestCode) {
            if (videoItems != null && videoItems.size() > playingPosition) {

                int newPage = data.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
                data.getIntExtra(StringDecoder.decode(new byte[]{}), 0);
                int newSeekPosition = data.getIntExtra(StringDecoder.decode(new byte[]{}), 0);

                ClipVideoItem playingItem = videoItems.get(playingPosition);
                // The returned seek applies only when the first extra equals the playing item's id
                // and the seek is non-negative; otherwise that item restarts from 0.
                if (playingItem.mClipVideo.mId == newPage
                        && newSeekPosition >= 0) {
                    playingItem.mSeekedPostion = newSeekPosition;
                } else {
                    playingItem.mSeekedPostion = 0;
                }

                playCurrent();
            }
        }
    }
}
