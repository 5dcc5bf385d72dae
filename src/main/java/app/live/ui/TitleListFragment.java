/*
 * A swipe-refresh fragment that loads the user's titles into a list and lets the user wear or
 * remove one. loadTitles runs when the activity is created and again on each refresh start. Its
 * result fills the titles list, which the wear and remove callbacks then change in place, by
 * flipping mStatus flags and redrawing the adapter. The requesting flag keeps at most one wear or
 * remove call running and blocks new taps until it finishes, and a loading dialog is shown
 * meanwhile. A centered LoadingImageView added over the container shows the error and empty
 * states.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bilibili.api.BiliApiException;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUserSeed;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveUserTitleList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.bili.widget.LoadingImageView;
import tv.danmaku.bili.widget.swiperefresh.SwipeRefreshLayout;

/**
 * 直播间称号列表
 */
public class TitleListFragment extends BaseSwipeRefreshFragment
        implements Pageable, DialogHelper2.TabListener, UserTitleAdapter.TitleClickListener,
        NamedPage {
    /**
     * Fixed page name returned by _getName.
     */
    private static final String className22 = String.valueOf("com.bilibili.bililive.videoliveplayer.ui.live.center.LiveTitleFragment");
    /**
     * Stays null until the first successful load. onError checks for null to tell whether anything
     * has ever been loaded.
     */
    private List<BiliLiveUserTitleList.Data> titles;
    private UserTitleAdapter adapter;
    protected LoadingImageView loadingView;
    private LoadingDialog3 loadingDialog;
    private TitleChangeListener listener; //当称号变更之后回调
    /**
     * Set while a wear or remove request is running, and cleared by both the success and error
     * callbacks.
     */
    private boolean requesting;

    @Override
    protected View createContentView(LayoutInflater inflater, SwipeRefreshLayout container,
                                     @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bili_app_layout_user_title_list, container, false);
        // The loading view is only added when the container is a FrameLayout. Otherwise
        // loadingView stays null and the show and hide methods do nothing.
        attachLoadingView(container);
        return root;
    }

    public void showError() {
        if (loadingView != null) {
            // isShown also checks ancestors, so the view is made visible whenever it or a parent
            // is hidden.
            if (!loadingView.isShown()) {
                loadingView.setVisibility(View.VISIBLE);
            }
            loadingView.showErrorTips();
        }
    }
    public void attachLoadingView(ViewGroup parent) {
        if (parent instanceof FrameLayout) {
            loadingView = new LoadingImageView(parent.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(params);
            loadingView.setVisibility(View.GONE);
            parent.addView(loadingView);
        }
    }

    public interface TitleChangeListener {
        void onTitleChanged();
    }

    public void setTitleChangeListener(TitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onWearClick(BiliLiveUserTitleList.Data data) {
        // Only notifies the change listener. Wearing and removing go through onToggleClick.
        if (listener != null) {
            listener.onTitleChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        // 104 dp is converted to pixels for the spacing decoration.
        int space = DensityUtil.dpToPx(getContext(), 104f);
        recyclerView.addItemDecoration(
                new SpaceItemDecoration(getActivity(), space, 0));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserTitleAdapter(getActivity());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getTitleRes() {
        return R.string.live_user_title_tab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load. markRefreshStart reloads on every pull to refresh.
        loadTitles();
    }

    @Override
    public void markRefreshStart() {
        super.markRefreshStart();
        loadTitles();
    }

    private void loadTitles() {
        startRefreshing();
        LiveRoomApi.getInstance().getUserTitleList(
                LiveRoomApi.getDensityKey(getContext()), new ApiCallback2<BiliLiveUserTitleList>() {
                    @Override
                    public void onSuccess(BiliLiveUserTitleList result) {
                        stopRefreshing();
                        hideLoading();
                        if (titles == null) {
                            titles = new ArrayList<>();
                        }
                        // The list is only cleared and refilled when the result carries data, so a
                        // null result or null data leaves the earlier items in place.
                        if (result != null && result.mData != null) {
                            titles.clear();
                            titles.addAll(result.mData);
                        }
                        if (titles.size() == 0) {
                            showEmpty();
                        } else {
                            // Hands the fragment's own list to the adapter, and the wear and
                            // remove callbacks later edit the items in this list.
                            adapter.setTitles(titles);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        stopRefreshing();
                        // An error before any successful load shows the error tip. Later errors
                        // only hide the loading view and keep the current rows.
                        if (titles == null) {
                            showError();
                        } else {
                            hideLoading();
                        }
                    }

                    @Override
                    public boolean shouldStop() {
                        return activityDie();
                    }
                });
    }

    @Override
    public void onToggleClick(final BiliLiveUserTitleList.Data data) {
        // The item's worn state chooses between removing and wearing it.
        if (data.isWear()) {
            removeTitle(data);
        } else {
            wearTitle(data);
        }
    }

    private void wearTitle(final BiliLiveUserTitleList.Data data) {
        // Taps are ignored while another wear or remove request is running.
        if (requesting) {
            return;
        }
        requesting = true;
        loadingDialog = LoadingDialog3
                .show(getActivity(), null, getString(R.string.bili_live_wearing_title), true,
                        false);
        LiveRoomApi.getInstance().wearTitle(data.mTitleId, new ApiCallback2<List<Void>>() {
            @Override
            public void onSuccess(List<Void> result) {
                // Builds a title record from the worn item's id and activity and stores its string
                // form in the prefs.
                BiliLiveUserSeed.Title title = new BiliLiveUserSeed.Title();
                title.mTitleId = data.mTitleId;
                title.mActivity = data.mActivity;
                LivePrefs.setTitle(getContext(), title.toString());
                // 1: 佩戴中, 0: 未佩戴
                data.mStatus = 1;
                // Clears the worn flag on every other item, so at most one item shows as worn.
                // Example: A worn and B not worn, wearing B leaves B at 1 and A at 0. Each item
                // needs a non-null mTitleId for this equals call.
                for (BiliLiveUserTitleList.Data item : titles) {
                    if (!item.mTitleId.equals(data.mTitleId)
                            && item.mStatus == 1) {
                        item.mStatus = 0;
                    }
                }
                adapter.notifyDataSetChanged();
                ToastUtils.showToastRes(getActivity(), R.string.bili_live_wear_title_succeed);
                loadingDialog.dismiss();
                requesting = false;
            }

            @Override
            public void onError(Throwable t) {
                // API errors show the server's message, IO errors show the network message, and
                // anything else shows a generic failure.
                if (t instanceof BiliApiException) {
                    ToastUtils.showToast(getActivity(), t.getMessage());
                } else if (t instanceof IOException) {
                    ToastUtils.showToastRes(getActivity(), R.string.live_network_bad);
                } else {
                    ToastUtils.showToastRes(getActivity(), R.string.bili_live_request_failed);
                }
                // The dialog is dismissed and the flag cleared on both paths. If the flag stayed
                // set, every later toggle would be ignored.
                loadingDialog.dismiss();
                requesting = false;
            }

            @Override
            public boolean shouldStop() {
                return activityDie();
            }
        });
    }

    private void removeTitle(final BiliLiveUserTitleList.Data data) {
        if (requesting) {
            return;
        }
        requesting = true;
        loadingDialog = LoadingDialog3
                .show(getActivity(), null, getString(R.string.bili_live_removing_title), true,
                        false);
        // The cancel call takes no title id. On success the stored title is cleared and only this
        // item is marked as not worn.
        LiveRoomApi.getInstance().cancelTitle(new ApiCallback2<List<Void>>() {
            @Override
            public void onSuccess(List<Void> result) {
                LivePrefs.setTitle(getContext(), null);
                data.mStatus = 0;
                adapter.notifyDataSetChanged();
                ToastUtils.showToastRes(getActivity(), R.string.bili_live_wear_title_succeed);
                loadingDialog.dismiss();
                requesting = false;
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof BiliApiException) {
                    ToastUtils.showToast(getActivity(), t.getMessage());
                } else if (t instanceof IOException) {
                    ToastUtils.showToastRes(getActivity(), R.string.live_network_bad);
                } else {
                    ToastUtils.showToastRes(getActivity(), R.string.bili_live_request_failed);
                }
                loadingDialog.dismiss();
                requesting = false;
            }

            @Override
            public boolean shouldStop() {
                return activityDie();
            }
        });
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            // Hides the view and its tips together, so a later error or empty state starts from a
            // blank view.
            loadingView.hideTips();
        }
    }

    public void showEmpty() {
        if (loadingView != null) {
            if (!loadingView.isShown()) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // The empty state sets its own image and tip text on the shared loading view.
            loadingView.setImageResource(R.drawable.bili_app_ic_blank_page);
            loadingView.showEmptyTips();
        }

    }

    @Override
    public Fragment asFragment() {
        return this;
    }

    @Override
    public String _getName() {
        try {
            return className22;
        } catch (Exception e) {
            return null;
        }
    }
}
