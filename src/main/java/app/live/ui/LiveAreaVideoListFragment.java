/*
 * Shows a paged grid of live rooms for one area, with a strip of sub-areas and order tabs above
 * it, in either normal area mode or favourite-tags mode. onCreate reads area id, parent id, title
 * and mode from saved state or arguments and builds the order list. onActivityCreated or a
 * visibility change then calls refreshData, which fetches sub-areas or favourite tags while the
 * strip is empty and otherwise requests page 1. showSubAreas fills the strip, picks the default
 * area and starts page 1, and the scroll listener asks for later pages. The loading, hasMore and
 * page fields are shared by all these steps and decide when a load may start.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFavTag;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNewArea;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveV2;
import com.bilibili.bililive.videoliveplayer.ui.live.area.LiveAreaVideoListActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.area.LiveOrderV2;
import com.bilibili.bililive.videoliveplayer.ui.live.label.LiveLabelEditActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.RoundCardFrameLayout;
import tv.danmaku.bili.widget.TagsView;

public class LiveAreaVideoListFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, NamedPage {

    /**
     * Returned by _getName as this page's name.
     */
    private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.area.LiveAreaVideoListFragment";
    /**
     * Bundle keys shared by newInstance, onCreate and onSaveInstanceState; KEY_INDEX carries
     * areaId and KEY_TAG_ID carries currentAreaName.
     */
    private static final String KEY_INDEX = StringDecoder.decode(new byte[]{});
    private static final String KEY_TITLE = StringDecoder.decode(new byte[]{});
    private static final String KEY_PARENT_ID = StringDecoder.decode(new byte[]{});
    private static final String KEY_FAV = StringDecoder.decode(new byte[]{});
    private static final String KEY_TAG_ID = StringDecoder.decode(new byte[]{});
    private LiveRoomListAdapter adapter;
    /**
     * Set by requestVideos and cleared in its callbacks; the scroll listener does not page while
     * it is true.
     */
    private boolean loading;
    /**
     * Cleared on errors and on an empty first result, and the scroll listener then stops paging.
     */
    private boolean hasMore;
    /**
     * Positions here match subAreaAdapter positions; in normal mode position 0 is the "all" entry
     * added by showSubAreas.
     */
    private List<BiliLiveNewArea.SubArea> subAreas;
    private boolean favMode = false;
    /**
     * Null while the "all" entry is selected.
     */
    protected String currentAreaName;
    private int areaId;
    private int parentAreaId;
    /**
     * Replaced in onCreate by the first entry of orders.
     */
    private LiveOrderV2 currentOrder = LiveOrderV2.HOT;
    /**
     * Tab ids are built from indices into this list, so its order must not change after setupTabs.
     */
    private ArrayList<LiveOrderV2> orders = new ArrayList<>();
    private String title;
    private Button labelEditButton;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 0 means no room request has been made yet; loadFirstPage sets 1, scrolling adds 1, and a
     * failed later page takes 1 back off.
     */
    private int page = 0;
    /**
     * Filled in onAttach; it names the synthetic "all" entry and is how onAreaSelected recognises
     * that entry.
     */
    private String allAreaLabel;
    private Handler handler;
    // Loads the data later when the page was not visible at creation
    Runnable deferredLoad = new Runnable() {
        public void run() {
            if (LiveAreaVideoListFragment.this.activityDie()) {
                return;
            }
            LiveAreaVideoListFragment.this.refreshData();
            // Drops any other pending post of this runnable so the data is not loaded twice.
            LiveAreaVideoListFragment.this.handler.removeCallbacks(this);
        }
    };
    private Toolbar toolbar;

    public LiveAreaVideoListFragment() {
    }

    /**
     * index becomes areaId and areaIndexId becomes parentAreaId when onCreate reads the arguments.
     */
    public static LiveAreaVideoListFragment newInstance(int index, String title, int areaIndexId, boolean favMode) {
        LiveAreaVideoListFragment fragment = new LiveAreaVideoListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_PARENT_ID, areaIndexId);
        args.putBoolean(KEY_FAV, favMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null list counts as empty. An empty strip clears the page and shows an empty-state
     * message; otherwise the default area is picked and page 1 requested.
     */
    private void showSubAreas(@Nullable List<BiliLiveNewArea.SubArea> subAreas) {
        if (subAreas == null) {
            subAreas = new ArrayList<>();
        }
        // Adds an entry with id 0 under the current parent at position 0, changing the list that
        // was passed in.
        if (!favMode)
            subAreas.add(0, new BiliLiveNewArea.SubArea(0, allAreaLabel, parentAreaId));
        this.subAreas = subAreas;
        subAreaAdapter.setItems(this.subAreas);
        // The tags adapter wraps the list, so it is rebuilt each time the list is replaced.
        if (tagsView != null) {
            tagsAdapter = createTagsAdapter();
            tagsView.setTagsAdapter(tagsAdapter);
        }
        if (subAreas.size() <= 0) {
            resetList();
            updateTitle(false);
            if (favMode) {
                showStatus(R.string.live_empty_fav_tag);
            } else {
                showStatus(R.string.live_empty_area);
            }
        } else {
            updateTitle(true);
            selectDefaultArea();
            loadFirstPage();
        }
    }


    /**
     * Numbers rooms by absolute position: with 30 rooms shown, the next page of 30 gets indices 30
     * to 59. The batch turns the addAll into a single adapter update.
     */
    private void appendVideos(List<BiliLiveV2> data) {
        onLoadStart();
        adapter.sortedList.beginBatchedUpdates();
        int start = adapter.sortedList.size();
        int len = data.size();
        for (int i = 0; i < len; i++) {
            data.get(i).index = i + start;
        }
        adapter.sortedList.addAll(data);
        adapter.sortedList.endBatchedUpdates();
    }

    /**
     * Linear search by id; -1 when no entry matches.
     */
    private int indexOfArea(int areaId) {
        for (int i = 0; i < subAreas.size(); i++) {
            BiliLiveNewArea.SubArea a = subAreas.get(i);
            if (areaId == a.id) {
                return i;
            }
        }
        return -1;
    }

    private void showStatus(int messageRes) {
        hideRefreshing();
        if (statusView != null) {
            statusView.stopLoading();
            statusView.setImageResource(R.drawable.ic_live_card_sessonless);
            statusView.setText(messageRes);
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hasMore and page are reset only when the room list exists.
     */
    private void resetList() {
        if (subAreaAdapter != null) {
            subAreaAdapter.clearItems();
        }

        if (tagsAdapter != null) {
            tagsAdapter.setTags(new ArrayList<>());
        }
        if (adapter != null && adapter.sortedList != null) {
            adapter.sortedList.clear();
            hasMore = false;
            page = 0;
        }
    }

    /**
     * Keeps areaId if it is in the strip and otherwise falls back to the first entry. For example,
     * areaId 5 missing from the list takes subAreas[0]'s id and parent, and position 0 is
     * selected.
     */
    private void selectDefaultArea() {
        int index = indexOfArea(areaId);

        this.areaId = index < 0 ? subAreas.get(0).id : areaId;
        this.parentAreaId = index < 0 ? subAreas.get(0).parent_id : parentAreaId;
        final int finalIndex = index < 0 ? 0 : index;
        // Posted, so the selection and scroll run on a later main-loop pass after setItems has
        // given the adapter its new entries.
        handler.post(new Runnable() {
            @Override
            public void run() {
                selectedPosition = finalIndex;
                subAreaAdapter.setSelectedPosition(selectedPosition);
                subAreaRecycler.scrollToPosition(finalIndex);
                if (isShowing()) {
                    onShow();
                }
            }
        });
    }

    @Override
    public String _getName() {
        return CLASS_NAME;
    }

    private void refreshData() {
        // In normal mode a strip holding only the "all" entry or nothing counts as unloaded (count
        // ≤ 1); in favourite mode only a count of 0 does. An unloaded strip is fetched first, and
        // showSubAreas then requests page 1.
        if (subAreaAdapter.getItemCount() <= (favMode ? 0 : 1)) {
            if (favMode) {
                loadFavTags();
            } else {
                loadSubAreas(parentAreaId);
            }
            return;
        }
        loadFirstPage();
    }

    private void loadFirstPage() {
        page = 1;
        requestVideos();
    }

    private void requestVideos() {
        // Requests 30 rooms of the current page, filtered by parent, area and order value.
        loading = true;
        LiveRoomApi.getInstance().getAreaRoomListByKeyword(parentAreaId, areaId, currentOrder.value, page, 30, new Api4xxMessageCallback<List<BiliLiveV2>>() {
            @Override
            public boolean isCancel() {
                // Callbacks are dropped once the activity is gone.
                return activityDie();
            }

            @Override
            public void onError(Throwable throwable) {
                loading = hasMore = false;
                // A failed later page restores the page number, so the next scroll asks for the
                // same page again.
                if (page > 1) {
                    page--;
                } else {
                    adapter.sortedList.clear();
                    // A first page failing with API code 65530 shows the no-online-room message;
                    // other failures just end the loading state.
                    if (throwable instanceof BiliApiException && ((BiliApiException) throwable).mCode == 65530) {
                        showStatus(R.string.live_no_online_room);
                    } else {
                        onLoadFinish();
                    }
                }
            }

            @Override
            public void onDataSuccess(List<BiliLiveV2> data) {
                loading = false;
                // A first page replaces what is shown, so pull-to-refresh and order changes start
                // from an empty list.
                if (page == 1) {
                    adapter.sortedList.clear();
                }
                // Rooms are appended when the page is non-empty, or when it is empty but rooms are
                // already shown. A null result, or an empty one with nothing shown, stops paging
                // and shows the empty-area message.
                if (data != null && (!data.isEmpty() || adapter != null && adapter.getItemCount() != 0)) {
                    hasMore = true;
                    appendVideos(data);
                } else {
                    hasMore = false;
                    showStatus(R.string.live_empty_area);
                }
            }
        });
    }


    @Override
    protected SingleSelectAdapter createAdapter() {
        return new SubAreaAdapter();
    }

    @Override
    protected void onAreaSelected(int selected) {
        // selected is a position in subAreas; the "all" entry's name is stored as null.
        BiliLiveNewArea.SubArea area = subAreas.get(selected);
        currentAreaName = area.name;
        currentAreaName = allAreaLabel.equals(currentAreaName) ? null : currentAreaName;
        areaId = area.id;
        parentAreaId = area.parent_id;
        Analytics2.report(new StatEventBuilder.Builder().eventId(StringDecoder.decode(new byte[]{})).areaId(areaId).parentAreaId(parentAreaId).build());
        showLoading();
        refreshData();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    @Override
    protected TagsView.TagsAdapter createTagsAdapter() {
        return new SubAreaTagAdapter(subAreas);
    }

    @Override
    protected void refreshTags() {
        if (subAreaAdapter != null) {
            subAreaAdapter.setItems(subAreas);
        }
    }

    /**
     * Called with parentAreaId; the result goes to showSubAreas, which then starts the room load.
     */
    void loadSubAreas(int index) {
        LiveRoomApi.getInstance().getAreaListByParentId(index, new Api4xxMessageCallback<List<BiliLiveNewArea.SubArea>>() {
            @Override
            public boolean isCancel() {
                // True once the activity is gone or the fragment is detached.
                return !(!activityDie() && !isDetached());
            }

            @Override
            public void onDataSuccess(@Nullable List<BiliLiveNewArea.SubArea> subAreas) {
                showSubAreas(subAreas);
            }


            @Override
            public void onError(Throwable t) {
                LiveAreaVideoListFragment.this.updateTitle(false);
                onLoadFinish();
            }
        });
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // Span count comes from resources; the spacing is the margin minus the card's own padding,
        // so cards are not spaced twice.
        int spanCount = getResources().getInteger(R.integer.list_span3);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount);
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        int leftHooks = recyclerView.getResources().getDimensionPixelSize(R.dimen.live_margin_m);
        recyclerView.addItemDecoration(new GridSpacingDecoration3(leftHooks - RoundCardFrameLayout.getCardPadding(getContext()), spanCount));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page when the last attached child sits within 10 of the end. With
                // 30 rooms, a last position of 20 meets 20 ≥ 30 − 10 and requests page 2.
                int cnt = recyclerView.getChildCount();
                if (cnt <= 0 || loading || !hasMore) {
                    return;
                }
                int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(cnt - 1));
                if (position >= adapter.getItemCount() - 10) {
                    page += 1;
                    requestVideos();
                }
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Hides the pull-to-refresh spinner as soon as items start arriving.
     */
    @Override
    public void onLoadStart() {
        super.onLoadStart();
        hideRefreshing();
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        hideRefreshing();
    }


    /**
     * Favourite mode's strip source. The tag list goes through showSubAreas without the "all"
     * entry, and an error clears the strip.
     */
    void loadFavTags() {
        LiveRoomApi.getInstance().getFavTag(new Api4xxMessageCallback<BiliLiveFavTag>() {
            @Override
            public boolean isCancel() {
                return !(!activityDie() && !isDetached());
            }

            @Override
            public void onDataSuccess(@Nullable BiliLiveFavTag tag) {
                LiveAreaVideoListFragment.this.showSubAreas(tag.mTags);
            }

            @Override
            public void onError(Throwable t) {
                resetList();
                LiveAreaVideoListFragment.this.updateTitle(false);
                onLoadFinish();
            }
        });
    }

    public void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (adapter.getItemCount() == 0) {
            showLoading();
            if (loading || page != 0) {
                return;
            }
            if (!getUserVisibleHint()) {
                handler.postDelayed(deferredLoad, 1500);
            } else {
                refreshData();
            }
        } else {
            onLoadStart();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                loadFavTags();
                getActivity().setResult(Activity.RESULT_OK);
            } else if (requestCode == 1) {
                startActivityForResult(new Intent(getContext(), LiveLabelEditActivity.class), 0);
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        allAreaLabel = getString(R.string.all_area);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler and the room adapter are made before super.onCreate, so both exist before
        // any later lifecycle step uses them.
        handler = new Handler();
        adapter = new VideoAdapter();
        super.onCreate(savedInstanceState);
        // Saved state takes priority, so a restored fragment keeps the area selected last rather
        // than the one it was created with.
        if (savedInstanceState != null) {
            currentAreaName = savedInstanceState.getString(KEY_TAG_ID);
            parentAreaId = savedInstanceState.getInt(KEY_PARENT_ID);
            title = savedInstanceState.getString(KEY_TITLE);
            areaId = savedInstanceState.getInt(KEY_INDEX);
            favMode = savedInstanceState.getBoolean(KEY_FAV);
        } else {
            areaId = getArguments().getInt(KEY_INDEX, 0);
            parentAreaId = getArguments().getInt(KEY_PARENT_ID, 0);
            title = getArguments().getString(KEY_TITLE, "...");
            favMode = getArguments().getBoolean(KEY_FAV, false);
        }
        if (favMode) {
            Analytics2.report(new StatEventBuilder.Builder().eventId(StringDecoder.decode(new byte[]{})).build());
        } else {
            Analytics2.report(new StatEventBuilder.Builder().eventId(StringDecoder.decode(new byte[]{})).areaId(areaId).parentAreaId(parentAreaId).build());
        }

        // Area id 99 offers only ROUND order; any other id, 8 included, offers HOT then NEW, and
        // the first entry becomes the current order.
        if (areaId == 99) {
            orders.add(LiveOrderV2.ROUND);
        } else if (areaId == 8) {
            orders.add(LiveOrderV2.HOT);
            orders.add(LiveOrderV2.NEW);
        } else {
            orders.add(LiveOrderV2.HOT);
            orders.add(LiveOrderV2.NEW);
        }
        currentOrder = orders.get(0);
        ((VideoAdapter) adapter).areaName = title;
        ((VideoAdapter) adapter).parentId = parentAreaId;
        // The toolbar edit button is added only in favourite mode inside
        // LiveAreaVideoListActivity. It opens the label editor for logged-in users and otherwise
        // shows alert 1.
        if (getActivity() instanceof LiveAreaVideoListActivity) {
            if (favMode) {
                getActivity().setTitle(getString(R.string.live_fav_tag_title));
                toolbar = ((BaseActivity2) getActivity()).getToolbar();
                labelEditButton = (Button) LayoutInflater.from(getContext()).inflate(R.layout.btn_tool_bar_edit, toolbar, false);
                labelEditButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, LiveAreaVideoListFragment.class);
                        if (AccountManager.getInstance(getContext()).isLoggedIn()) {
                            startActivityForResult(new Intent(getContext(), LiveLabelEditActivity.class), 0);
                        } else {
                            LiveRouter.showAlertDialogById(getContext(), 1);
                        }
                    }
                });
                labelEditButton.setVisibility(View.VISIBLE);
                toolbar.addView(labelEditButton);
            } else {
                getActivity().setTitle(title);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(2131428619, container, false);
        refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // Returning true blocks the pull gesture, so in normal mode while showing, refresh
                // can't be pulled. Otherwise it is allowed once the grid is scrolled to the top.
                if (isShowing() && !favMode) {
                    return true;
                }
                return ViewHelper.canScrollVertically(recyclerView, -1);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // Inflated with attachToRoot false, the layout normally has no parent and is added as the
        // wrapper's only child.
        if (v.getParent() == null) refreshLayout.addView(v, 0);
        refreshLayout.setColorSchemeColors(ColorUtils3.getColor(getContext(), R.color.theme_color_primary));
        refreshLayout.setBackgroundColor(ColorUtils3.getColor(getContext(), R.color.theme_color_background));
        return refreshLayout;
    }

    @Override
    public void onDestroy() {
        // Removes every posted runnable, including the deferred load and the default-area
        // selection, so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        adapter = null;
        deferredLoad = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TAG_ID, currentAreaName);
        outState.putInt(KEY_PARENT_ID, parentAreaId);
        outState.putString(KEY_TITLE, title);
        outState.putInt(KEY_INDEX, areaId);
        outState.putBoolean(KEY_FAV, favMode);
    }

    @Override
    protected void setUserVisibleCompat(boolean isUserVisibleCompat) {
        super.setUserVisibleCompat(isUserVisibleCompat);
        if (isUserVisibleCompat) {
            // Becoming visible while resumed, with an empty list and no request yet, cancels the
            // delayed load and loads now. The view event is reported on every change to visible.
            if (isResumed() && adapter.getItemCount() == 0 && page == 0) {
                handler.removeCallbacks(deferredLoad);
                refreshData();
            }
            Analytics2.report(new StatEventBuilder.Builder().parentAreaId(parentAreaId).areaId(areaId).build());

        }
    }


    // Radio button ids carry the 0x0a000000 flag on top of the order index
    public int makeTabId(int position) {
        return (0xa << 24) | position;
    }

    /**
     * Reverses makeTabId: makeTabId(1) gives 0x0a000001, and stripping the flag gives back index
     * 1.
     */
    public int stripIdFlag(int raw) {
        return raw & ~(0xa << 24);
    }

    @Override
    protected void setupTabs(RadioGroup tabs) {
        super.setupTabs(tabs);
        for (LiveOrderV2 order : orders) {
            RadioButton button = createRadioButton(tabs.getContext());
            button.setText(order.text);
            button.setId(makeTabId(orders.indexOf(order)));
            button.setGravity(Gravity.CENTER);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 40;
            tabs.addView(button, params);
        }
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ClickTracker.onCheckedChanged(group, checkedId);
                LiveOrderV2 order = orders.get(stripIdFlag(checkedId));
                if (currentOrder != order) {
                    currentOrder = order;
                    showLoading();
                    refreshData();
                }
                if (order == LiveOrderV2.HOT) {

                } else if (order == LiveOrderV2.NEW) {

                } else if (order == LiveOrderV2.RECOMMEND) {

                }
            }
        });
        // check fires the listener, but the order equals currentOrder, so the initial selection
        // does not reload.
        tabs.check(makeTabId(orders.indexOf(currentOrder)));
    }

    /**
     * Room grid adapter; parentId is set in onCreate and passed as
     * DanmuCodes.toCodeRangeTwo(parentId) to both the room screen and the follow dialog.
     */
    static class VideoAdapter extends LiveRoomListAdapter {
        String areaName = null;
        int parentId;
        BiliLiveV2 selectedVideo;
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveAreaVideoListFragment.class);
                // Only rows tagged with a BiliLiveV2 open a room, and the tag is also given to the
                // host's recorder when the host is an ActivityHost2.
                Object tag = v.getTag();
                if (tag instanceof BiliLiveV2) {
                    Activity activity = ColorUtils3.findActivity(v.getContext());
                    if (activity != null) {
                        activity.startActivity(LiveRouter.createLiveV2Intent(activity, (BiliLiveV2) tag, DanmuCodes.toCodeRangeTwo(parentId)));
                        if (activity instanceof ActivityHost2) {
                            try {
                                ((ActivityHost2) activity).getRecorder().record(tag);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        };

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.itemView.setOnClickListener(itemClickListener);
            if (holder instanceof LiveRoomViewHolder)
                ((LiveRoomViewHolder) holder).badgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        CrashTrail.getInstance().onClickEventEnter(v, LiveAreaVideoListFragment.class);
                        Object tag = holder.itemView.getTag();
                        if (tag instanceof BiliLiveV2) {
                            selectedVideo = (BiliLiveV2) tag;
                        }
                        int code = DanmuCodes.toCodeRangeTwo(parentId);
                        if (selectedVideo != null) {
                            FollowDialogHelper.show(v.getContext(), v, selectedVideo.roomId, code);
                        }

                    }
                });
        }
    }

}
