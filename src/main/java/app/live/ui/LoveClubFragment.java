/*
 * Shows a room's fan ranking, first asking the server whether the room is in a fan fight to choose
 * between two lists. A refresh calls isRoomFighting: status 1 then loads the fight ranking into a
 * FightRankAdapter, and status 0 loads the plain fan ranking into a FansRankAdapter. Both lists
 * share one RecyclerView and one LoadingImageView for empty and error states. The room id comes
 * from the arguments, and the room id and last status are written to the saved-instance bundle, so
 * initViews can reattach the matching adapter when the view is rebuilt.
 */
package app.live.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveFightStatus;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomFansFight;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomFansRank;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import java.util.List;

import tv.danmaku.bili.widget.LoadingImageView;
import tv.danmaku.bili.widget.swiperefresh.SwipeRefreshLayout;

public class LoveClubFragment extends BaseSwipeRefreshFragment implements NamedPage, TabPagerAdapter2.TabFragment {
    /**
     * Bundle keys, assigned in the static block at the end of the class.
     */
    private static final String KEY_SAVED_STATUS ;
    private static final String KEY_SHOW_FLAG ;
    public static final String KEY_ROOM_ID ;

    private RecyclerView recyclerView;
    private FansRankAdapter rankAdapter;
    private int roomId;
    /**
     * Stays -1 until the first status response; only the values 1 and 0 are acted on.
     */
    private int fightStatus = -1;
    private FightRankAdapter fightAdapter;
    /**
     * Set only after initViews, so a visibility change before the view exists starts no request.
     */
    private boolean viewCreated;

    private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.room.loveclub.LoveClubFragment";
    private LoadingImageView loadingView;

    /**
     * Used by LoveClubTab.getPage; stores the room id from the room info in the arguments.
     */
    public static LoveClubFragment newInstance(BiliLiveRoomInfo bundle) {
        LoveClubFragment fragment = new LoveClubFragment();
        int roomId = bundle.mRoomId;
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(new byte[]{}), roomId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the night flag as a boolean argument alongside the room id.
     */
    public static LoveClubFragment newInstance(BiliLiveRoomInfo bundle, boolean isDark) {
        LoveClubFragment fragment = new LoveClubFragment();
        int roomId = bundle.mRoomId;
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode(new byte[]{}), roomId);
        args.putBoolean(StringDecoder.decode(new byte[]{}), isDark);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the refresh indicator, then asks for the fight status; the status callback decides
     * which ranking to load.
     */
    private void refreshData() {
        startRefreshing();
        requestFightStatus();
    }

    /**
     * A non-null result creates the fight adapter once and attaches it. A null result shows the
     * empty tip only when no fight rows are already showing, so earlier data stays on screen.
     */
    private void showFightRank(BiliLiveRoomFansFight fightInfo) {
        if (fightInfo != null) {
            if (fightAdapter == null) {
                fightAdapter = new FightRankAdapter(getContext(), isDark());
                recyclerView.setAdapter(fightAdapter);
            }
            recyclerView.setVisibility(View.VISIBLE);
            // Covers a rebuilt RecyclerView that has no adapter yet while fightAdapter already
            // exists.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(fightAdapter);
            }
            fightAdapter.setData(fightInfo);
        } else if (fightAdapter == null || fightAdapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            loadingView.setTips(2131692329);
            loadingView.showEmpty();
        }
    }

    /**
     * Same pattern as showFightRank, applied to the plain list: a null or empty list keeps any
     * rows already shown and shows the empty tip only when there are none.
     */
    private void showRank(List<BiliLiveRoomFansRank> fansRanks) {
        if (fansRanks != null && !fansRanks.isEmpty()) {
            if (rankAdapter == null) {
                rankAdapter = new FansRankAdapter(getContext(), isDark());
                recyclerView.setAdapter(rankAdapter);
            }
            recyclerView.setVisibility(View.VISIBLE);
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(rankAdapter);
            }
            rankAdapter.setRanks(fansRanks);
        } else if (rankAdapter == null || rankAdapter.getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            loadingView.setTips(2131692329);
            loadingView.showEmpty();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, SwipeRefreshLayout swipeRefreshLayout, Bundle savedInstanceState) {
        return inflater.inflate(2131427778, swipeRefreshLayout, false);

    }

    /**
     * Runs on every view creation. An adapter cached from an earlier load is reattached according
     * to the last status, so a rebuilt view shows data before the next refresh finishes.
     */
    private void initViews(View contentView) {
        loadingView = (LoadingImageView) contentView.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_fans_rank);
        if (fightStatus == 1) {
            if (fightAdapter != null) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(fightAdapter);
            }
        } else if (fightStatus == 0) {
            if (rankAdapter != null) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(rankAdapter);
            }
        }

        if(isDark()) {
            loadingView.getLoadingTips().setTextColor(Color.WHITE);
        }
    }

    /**
     * Any other status value starts no further request.
     */
    private void handleFightStatus(int fightStatus) {
        if (fightStatus == 1) {
            requestFight();
        } else if (fightStatus == 0) {
            requestRank();
        }
    }

    /**
     * Without a positive room id, no request is made: the refresh indicator stops and a toast is
     * shown. The callback's isCancel returns true once the activity is gone or the fragment is
     * detached.
     */
    private void requestFightStatus() {
        if (roomId > 0) {
            LiveRoomApi.getInstance().isRoomFighting(roomId, new ApiCallback4<BiliLiveFightStatus>() {
                public void onDataSuccess(@Nullable BiliLiveFightStatus data) {
                    if (data != null) {
                        // The status is stored before dispatch, so onSaveInstanceState writes it
                        // and initViews can use it.
                        fightStatus = data.status;
                        handleFightStatus(data.status);
                    }
                }

                @Override
                public void onSuccess(@Nullable BiliLiveFightStatus data) {
                    this.onDataSuccess(data);
                }

                @Override
                public void onError(Throwable t) {
                    // A failed status request keeps earlier rows in place; showEmptyState shows
                    // the error view only when the list is empty.
                    stopRefreshing();
                    showEmptyState();
                }

                @Override
                public boolean isCancel() {
                    return LoveClubFragment.this.activityDie() || LoveClubFragment.this.isDetached();
                }
            });
        } else {
            stopRefreshing();
            ToastUtils.showShort(getContext(), 2131692442);
        }
    }

    /**
     * Loads the plain fan ranking and passes it to showRank; a non-positive room id only shows a
     * toast.
     */
    private void requestRank() {
        if (roomId > 0) {
            LiveRoomApi.getInstance().getRoomFansRank(roomId, new ApiCallback4<List<BiliLiveRoomFansRank>>() {
                @Override
                public void onError(Throwable t) {
                    stopRefreshing();
                    showEmptyState();
                }

                public void onDataSuccess(@Nullable List<BiliLiveRoomFansRank> fansRanks) {
                    stopRefreshing();
                    loadingView.hideLoading();
                    showRank(fansRanks);
                }

                @Override
                public void onSuccess(@Nullable List<BiliLiveRoomFansRank> data) {
                    this.onDataSuccess(data);
                }
            });
        } else {
            ToastUtils.showShort(getContext(), 2131692330);
        }
    }

    /**
     * Loads the fight ranking and passes it to showFightRank. Errors go through showEmptyState,
     * and the callback is cancelled once the activity is gone or the fragment is detached.
     */
    private void requestFight() {
        if (roomId > 0) {
            LiveRoomApi.getInstance().getRoomFightRank(roomId, new ApiCallback4<BiliLiveRoomFansFight>() {
                public void onDataSuccess(@Nullable BiliLiveRoomFansFight data) {
                    stopRefreshing();
                    loadingView.hideLoading();
                    showFightRank(data);
                }

                @Override
                public void onSuccess(@Nullable BiliLiveRoomFansFight data) {
                    this.onDataSuccess(data);
                }

                @Override
                public void onError(Throwable t) {
                    stopRefreshing();
                    showEmptyState();
                }

                @Override
                public boolean isCancel() {
                    return LoveClubFragment.this.activityDie() || LoveClubFragment.this.isDetached();
                }
            });
        } else {
            ToastUtils.showShort(getContext(), 2131692331);
        }
    }


    private void showEmptyState() {
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            // 不改变列表成为空页面
        } else {
            //处理空白页
            recyclerView.setVisibility(View.GONE);
            loadingView.showError();
        }
    }

    /**
     * Reads the night flag from the arguments; with no arguments, or no stored value, it is false.
     */
    private boolean isDark() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean isDark = bundle.getBoolean(StringDecoder.decode(new byte[]{}), false);
            return isDark;
        }
        return false;
    }

    /**
     * Returns the fixed class-name constant as the page name.
     */
    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void markRefreshStart() {
        // Starts only the status request; unlike refreshData, it does not call startRefreshing.
        requestFightStatus();
    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    /**
     * Saved state takes precedence: the room id is read from the arguments first and then replaced
     * by the saved value. The saved status also restores which adapter initViews reattaches.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            roomId = arguments.getInt(StringDecoder.decode(new byte[]{}), 0);
        }
        if (savedInstanceState != null) {
            roomId = savedInstanceState.getInt(StringDecoder.decode(new byte[]{}), 0);
            fightStatus = savedInstanceState.getInt(StringDecoder.decode(new byte[]{}), -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(StringDecoder.decode(new byte[]{}), roomId);
        outState.putInt(StringDecoder.decode(new byte[]{}), fightStatus);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        viewCreated = true;
    }

    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        super.setUserVisibleCompat(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            refreshData();
        }
    }

    static {
        // The key strings are decoded once at class load, and the constants declared above depend
        // on this block.
        KEY_ROOM_ID = StringDecoder.decode(new byte[]{});
        KEY_SAVED_STATUS = StringDecoder.decode(new byte[]{});
        KEY_SHOW_FLAG  = StringDecoder.decode(new byte[]{});
    }
}
