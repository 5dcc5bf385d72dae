/*
 * Lists personal clip videos in a vertical RecyclerView with pull-to-refresh, paging, and per-item
 * share, delete and detail actions. Every load goes through presenter.cancelCollection with the
 * current keyword. The presenter answers through showUser, showToast (which stores the next offset
 * in keyword), setCanLoadMore and showVideos, then calls showLoading to end the round. The
 * refreshing and loadingMore flags decide whether a result replaces or extends the list, and they
 * keep the scroll listener from sending a second request. The share dialog's choice and the
 * confirmed action both go through presenter.loadPage, and success ends in onVideoRemoved.
 */
package app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipUser;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideo;
import com.bilibili.bililive.videoclipplayer.ui.clipdetail.ClipDetailActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class ClipVideoContributeFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        Pageable,
        ClipShareDialog.VideoActionListener,
        ClipVideoAdapter3.ItemClickListener,
        ClipCollectionContract.View2,
        NamedPage {
    private static final String TAG = "com.bilibili.bililive.videoclipplayer.ui.createcenter.contribute.ClipVideoContributeFragment";

    private ClipCollectionContract.Presenter presenter;

    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // With 20 items loaded and 6 child views attached, the next page is requested once the
            // first completely visible position reaches 14, since 20 - 6 = 14.
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            int visibleItemCount = recyclerView.getChildCount();

            // request the next page once the end of the list comes into view
            if ((!loadingMore && hasMore) && ((totalItemCount - visibleItemCount) >= 0) &&
                    ((totalItemCount - visibleItemCount) <= lastVisibleItem)) {
                // refreshing false makes showVideos append the result; loadingMore true blocks
                // further requests until showLoading clears it after the response.
                refreshing = false;
                loadingMore = true;
                // keyword holds the offset that the last response stored through showToast.
                presenter.cancelCollection(keyword);
            }
        }
    };

    private ClipVideoAdapter3 adapter;
    private List<ClipVideo> videoList;
    private LinearLayoutManager layoutManager;

    private LoadingImageView loadingView;
    private SwipeRefreshLayout refreshLayout;

    private boolean loadingMore;
    private boolean hasMore;
    private boolean refreshing;
    private boolean needShowLoading;
    /**
     * Set from each response by showToast and reset to empty by onRefresh before it reloads.
     */
    private String keyword = "";

    private ClipUser clipUser;//用户信息

    private void initViews(View v) {
        // The presenter and all views are set up before loadData at the end, which uses both.
        presenter = new ClipVideoPersonalPresenter(getContext(), this);

        loadingView = LoadingImageView.attachTo((RelativeLayout) v.findViewById(2131299403));
        // Tapping the placeholder, whether it shows the loading, empty or error image, retries the
        // load.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClickTracker.onClick(v);

                CrashTrail.getInstance().onClickEventEnter(v, ClipVideoContributeFragment.class);
                loadData();
            }
        });

        refreshLayout = (SwipeRefreshLayout) v.findViewById(2131299293);
        refreshLayout.setColorSchemeColors(ThemeHelper.getThemeColor());

        recyclerView = (RecyclerView) v.findViewById(2131300642);
        adapter = new ClipVideoAdapter3(getContext());
        adapter.setItemClickListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(this);

        // Only this first load shows the full-screen loading image; showLoadingState clears the
        // flag, so later refreshes show only the swipe spinner.
        needShowLoading = true;
        loadData();
    }

    public static ClipVideoContributeFragment newInstance() {

        return new ClipVideoContributeFragment();
    }

    private void loadData() {
        // Marks the next response as a replacement of the list rather than an extra page.
        refreshing = true;
        refreshLayout.setRefreshing(true);
        if (needShowLoading) {
            showLoadingState();
        }
        presenter.cancelCollection(keyword);
    }

    private void showLoadingState() {
        loadingView.show(R.drawable.img_holder_loading_style1, R.string.player_text_image_loading, ResourceUtils.getColor(getContext(), R.color.daynight_color_text_supplementary_dark));
        if (recyclerView != null) {
            // The list stays hidden until showVideos makes it visible again.
            recyclerView.setVisibility(View.INVISIBLE);
        }
        needShowLoading = false;
    }

    @Override
    public String _getName() {

        try {
            return TAG;
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public void onVideoRemoved(long clipId) {
        if (adapter != null) {
            adapter.removeItemById(clipId);
            // Removing the last item leaves the empty placeholder on screen.
            if (adapter.getItemCount() == 0) {
                showEmpty();
            }
        }
    }

    @Override
    public void onItemClick(View view, ClipVideo video, int type, int position) {
        // Type 0 opens the share dialog with this fragment as listener; any other type opens the
        // action dialog, where any action asks for confirmation before the remove request is sent.
        if (type == 0) {
            // clipUser is whatever the last response passed to showUser, and it is still null
            // before the first response.
            ClipShareDialog dialog = new ClipShareDialog(getActivity(), video, clipUser);
            dialog.setListener(this);
            dialog.show();
        } else {
            ClipActionDialog dialog = new ClipActionDialog(getActivity(), position);
            dialog.setListener(new ClipActionDialog.ActionListener() {
                @Override
                public void onAction(int action) {
                    new AppAlertDialog.Builder(getContext())
                            .setMessage(R.string.clip_play_list_confirm_reward)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClickTracker.onClick(dialog, which);
                                    // If this request succeeds, the presenter calls
                                    // onVideoRemoved, which drops the item from the adapter.
                                    presenter.loadPage(video.mId);
                                    ClipStatReporter.reportEvent(StringDecoder.decode(new byte[]{}));
                                }
                            }).show();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void showUser(ClipUser clipUser) {
        this.clipUser = clipUser;
    }

    @Override
    public void onItemAction(ClipVideo video, int position) {
        if (video == null) return;
        Intent intent = ClipDetailActivity.createIntent(getContext());
        SourceIndexLoader.putArgs(intent, video.mId);
        // Request code 101 is matched in onActivityResult, which reloads the list when the detail
        // screen returns RESULT_OK with data.
        startActivityForResult(intent, 101);
        ClipStatReporter.reportEvent(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void showToast2(String toast) {
        ToastUtils.show(getContext(), toast, Toast.LENGTH_SHORT);
    }

    @Override
    public void showVideos(List<ClipVideo> videos) {
        // While the list is hidden, as it is during the first load, a response shows it and
        // removes the loading image.
        if (recyclerView.getVisibility() != View.VISIBLE) {

            recyclerView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        // On a refresh the new list replaces the old one, with a null list counting as empty. If
        // the adapter is empty and there are no results, only the empty placeholder is shown and
        // the adapter is left untouched.
        if (refreshing) {
            videoList = videos != null ? videos : new ArrayList<>();
            if (adapter.getItemCount() == 0) {
                loadingView.hide();
                if (videoList == null || videoList.isEmpty()) {
                    showEmpty();
                    return;
                }
            }
        } else {
            // A page is appended only when items are already held and the page is not null;
            // otherwise the same list is set again unchanged.
            if (videoList.size() > 0 && videos != null) {
                videoList.addAll(videos);
            }
        }

        adapter.setItems(videoList);
        if (videoList.size() == 0) {
            showEmpty();
        } else {
            loadingView.hide();
        }

    }

    @Override
    public void setCanLoadMore(boolean loadMore) {
        // Stored for the scroll listener, which requests another page only while this is true; the
        // adapter footer follows the same value.
        this.hasMore = loadMore;
        if (adapter != null) {
            adapter.setShowFooter(hasMore);
        }
    }

    @Override
    public void showToastRes(int toast) {
        ToastUtils.showRes(getContext(), toast, Toast.LENGTH_SHORT);
    }

    @Override
    public int getTitleRes() {
        return 2131692916;
    }

    @Override
    public void showToast(String clipId) {
        // Stores the offset from the latest response; the next scroll-triggered request sends it,
        // and so does a retry from the placeholder.
        keyword = clipId;
    }

    @Override
    public void onShareSelected(int type) {
        presenter.loadPage(type);
        ClipStatReporter.reportEvent(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public void onRefresh() {
        // loadingMore true keeps the scroll listener from requesting a page while the refresh
        // runs; keyword is cleared so the reload does not continue from the last page's offset.
        loadingMore = true;
        keyword = "";
        loadData();
    }

    @Override
    public void showLoading() {
        // Called at the end of every response and on error: it re-enables paging and stops the
        // pull-to-refresh spinner.
        loadingMore = false;

        // The spinner is only touched while the fragment is added, not detached, and still has its
        // activity and host.
        if (isAdded() && !isDetached() && getActivity() != null && getHost() != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void hideLoading() {
        // Called on a load error: it shows the error image, whose tap retries through loadData,
        // and empties the adapter.
        loadingView.show(R.drawable.img_holder_error_style1, R.string.player_text_network_error_retry, ResourceUtils.getColor(getContext(), R.color.daynight_color_text_supplementary_dark));

        if (adapter != null) {
            adapter.clearItems();
        }

    }

    @Override
    public void showEmpty() {
        loadingView.show(R.drawable.img_holder_empty_style1, R.string.clip_play_list_empty, ResourceUtils.getColor(getContext(), R.color.daynight_color_text_supplementary_dark));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the detail screen's request code, a successful result and non-null data together
        // trigger a reload.
        if (Activity.RESULT_OK == resultCode && intent != null && 101 == requestCode) {
            onRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.bili_app_fragment_clip_video_contribute, container, false);

        initViews(v);

        return v;
    }

    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        super.setUserVisibleCompat(isVisibleToUser);
        // Statistics are reported only when the page becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            ClipStatReporter.reportEvent(StringDecoder.decode(new byte[]{}));
            ClipTracker.trackPage(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Ignores the passed arguments and always returns a new fragment.
     */
    public static class ContributeFragmentFactory implements BundleCallback {

        @Override
        public Fragment createFragment(FragmentArgs args) {
            return ClipVideoContributeFragment.newInstance();
        }
    }
}
