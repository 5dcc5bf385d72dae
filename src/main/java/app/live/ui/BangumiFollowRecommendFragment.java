/*
 * Shows a list of recommended seasons, each with a follow button, and records every successful
 * follow or unfollow in the shared SeasonFilter. loadRecommend fills recommendList when the
 * activity is created and the adapter is still empty. The adapter calls toggleFollow, which sends
 * a follow or unfollow request; on success it flips that row's entry in the adapter's followStates
 * and marks the season in the filter. The fragment's own filter listener stores the most recent
 * followed and unfollowed ids, and onResume applies them to matching rows when the filter is
 * dirty. The requesting flag allows only one follow request at a time.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.bangumi.api.BangumiApiService;
import com.bilibili.bangumi.api.BangumiBriefPlus;

import java.util.ArrayList;
import java.util.List;

public class BangumiFollowRecommendFragment extends BaseRecyclerViewFragment implements NamedPage {
    public static final String TAG = StringDecoder.decode(new byte[]{});

    private static final String CLASS_NAME = "com.bilibili.bangumi.ui.follow.BangumiFollowRecommendFragment";
    private BangumiApiService apiService;
    /**
     * Last season id reported as followed through the filter listener; cleared once it has been
     * applied to a row.
     */
    private String lastFollowedId = "";
    /**
     * Stays null until onRecyclerViewCreated runs; onResume checks for that.
     */
    BangumiRecommendAdapter adapter;
    /**
     * The recommended seasons; setItems copies them into the adapter, and applyFollowChanges scans
     * them for matching ids.
     */
    List<BangumiBriefPlus> recommendList = new ArrayList<>();
    private String lastUnfollowedId = "";
    /**
     * True while a follow or unfollow call is pending; taps on any row are ignored until it
     * finishes.
     */
    private boolean requesting = false;

    public BangumiFollowRecommendFragment() {
    }

    @Override
    public String _getName() {
        try{ return CLASS_NAME; }catch(Exception ex){ return null; }
}

    public BangumiApiService getApiService() {
        if (apiService == null) {
            apiService = ServiceLocator.get(BangumiApiService.class);
        }
        return apiService;
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(recyclerView, savedInstanceState);

        getActivity().setTitle(R.string.bangumi_guide_title);
        recyclerView.setBackgroundColor(
                ColorUtils3.getThemeColor(getContext(), R.color.ColorBackgroundDeep));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListItemDecoration());
        adapter = new BangumiRecommendAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollPauseListener());

        // Centres the loading view with no top margin; its layout params must be
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        params.topMargin = 0;

        // Tells the RecyclerView that changes to its items do not change its own size.
        recyclerView.setHasFixedSize(true);
    }

    public void toggleFollow(final BangumiBriefPlus plus, final SparseBooleanArray followStates,
                             final int position) {
        if (requesting) {
            return;
        }
        final Context context = getContext();
        // The state comes from the adapter's array at this position; a position never set reads
        // false, so the first tap follows.
        boolean followed = followStates.get(position);
        if (followed) {
            // Already followed, so this tap unfollows.
            BangumiReport.BriefPlusReport.reportBriefPlusClick(plus);
            requesting = true;
            getApiService().unfollow(BangumiUtils.getUserName(context), plus.seasonId)
                    .enqueue(new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            requesting = false;
                            // Records the id as ignored in the shared filter, where
                            // BangumiFollowMineFragment reads ignored ids to drop seasons from its
                            // list.
                            SeasonFilter.getInstance().markIgnored(plus.seasonId);
                            ToastUtils.show(context, R.string.bangumi_message_follow_cancel_success);
                            // Writes the new state into the array the adapter shares, then redraws
                            // only this row.
                            followStates.put(position, false);
                            adapter.refreshItem(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the follow state is left unchanged; only the flag is
                            // reset and a toast is shown.
                            requesting = false;
                            ToastUtils.show(context, R.string.bangumi_message_follow_cancel_failed);
                        }

                        @Override
                        public boolean shouldAbort() {
                            // Drops the callback once the activity is gone.
                            return activityDie();
                        }
                    });
        } else {
            BangumiReport.BriefPlusReport.reportBriefPlusFollow(plus);
            requesting = true;
            getApiService().follow(BangumiUtils.getUserName(getContext()), plus.seasonId)
                    .enqueue(new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            requesting = false;
                            // Marks the id as selected, which makes BangumiFollowMineFragment
                            // reload on its next sync.
                            SeasonFilter.getInstance().markSelected(plus.seasonId);
                            ToastUtils.show(context, R.string.bangumi_message_follow_success);
                            followStates.put(position, true);
                            adapter.refreshItem(position);
                        }

                        @Override
                        public void onError(Throwable e) {
                            requesting = false;
                            ToastUtils.show(context, R.string.bangumi_message_follow_failed);
                        }

                        @Override
                        public boolean shouldAbort() {
                            return activityDie();
                        }
                    });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches only when the adapter holds no items.
        if (adapter.getItemCount() == 0) {
            showLoading();
            loadRecommend();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears stale ids and installs a listener that only stores the latest ids; the rows
        // themselves are updated later, in onResume.
        SeasonFilter.getInstance().clear();
        SeasonFilter.getInstance().setListener(new SeasonFilter.Listener() {
            @Override
            public void onSelected(String seasonId) {
                lastFollowedId = seasonId;
            }

            @Override
            public void onIgnored(String seasonId) {
                lastUnfollowedId = seasonId;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches and clears so the singleton keeps no reference to this fragment.
        SeasonFilter.getInstance().setListener(null);
        SeasonFilter.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies stored ids only when the filter reports changes and the adapter exists.
        if (SeasonFilter.getInstance().isDirty() && adapter != null) {
            applyFollowChanges(lastFollowedId, lastUnfollowedId);
        }
    }

    private void applyFollowChanges(String followed, String cancelled) {
        if (recommendList == null || adapter == null) {
            return;
        }
        // Every row whose seasonId equals the followed id is set to followed; the stored id is
        // cleared only when a match is found, so an id that is not in the list stays pending.
        if (!TextUtils.isEmpty(followed)) {
            for (int i = 0; i < recommendList.size(); ++i) {
                BangumiBriefPlus plus = recommendList.get(i);
                if (plus == null) {
                    continue;
                }
                if (TextUtils.equals(plus.seasonId, followed)) {
                    adapter.setFollowState(i, true);
                    lastFollowedId = "";
                }
            }
        }
        // Same pass for the unfollowed id, which sets matching rows to not followed.
        if (!TextUtils.isEmpty(cancelled)) {
            for (int i = 0; i < recommendList.size(); ++i) {
                BangumiBriefPlus plus = recommendList.get(i);
                if (plus == null) {
                    continue;
                }
                if (TextUtils.equals(plus.seasonId, cancelled)) {
                    adapter.setFollowState(i, false);
                    lastUnfollowedId = "";
                }
            }
        }
    }

    private void loadRecommend() {
        getApiService().getFollowRecommend()
                .enqueue(new ApiCallback<List<BangumiBriefPlus>>() {
                    @Override
                    public void onSuccess(List<BangumiBriefPlus> bangumiBriefPluses) {
                        hideLoading();
                        // A null result keeps the previous list, but the adapter is still refilled
                        // from it and redrawn.
                        if (bangumiBriefPluses != null) {
                            recommendList.clear();
                            recommendList.addAll(bangumiBriefPluses);
                        }
                        adapter.setItems(recommendList);
                        adapter.refresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // On error, hides the loading view and calls showProgress instead of
                        // filling the list.
                        showProgress();
                    }

                    @Override
                    public boolean shouldAbort() {
                        return activityDie();
                    }
                });
    }
}
