/*
 * Shows collected clips in a pull-to-refresh list and pages through them with a presenter. Loading
 * starts from beginRefresh, onRefresh, the load-more row or the scroll listener, and all of these
 * end in loadNextPage. That method advances currentPage and asks the presenter for that page. The
 * presenter answers through showVideos, showLoading, showError and hideLoading, which update the
 * adapter, the page counters and the loading flag. Removals come back through showItem or through
 * a cancel event posted on EventBus, and both paths show the empty image once the list runs out.
 */
package app.live.ui;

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

import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bililive.videoclipplayer.core.api.entity.ClipVideoCollect;
import com.bilibili.bililive.videoclipplayer.ui.detail.event.CancelCollectionClipVideoEvent;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClipCollectionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ClipCollectAdapter.ItemListener, ClipCollectContract.View2, MoreMenuDialog.SheetActionListener, NamedPage {
    /**
     * Fixed value returned by _getName.
     */
    private static final String CLASS_NAME = "com.bilibili.bililive.videoclipplayer.ui.collection.main.ClipVideoCollectionZoomFragment";
    private ClipCollectContract.Presenter presenter;

    private LoadingImageView loadingView;
    private SwipeRefreshLayout refreshLayout;
    private ClipCollectAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * currentPage is the last page requested or received, and totalPages is the last total
     * reported. With the starting values 0 and 1, the first loadNextPage requests page 1.
     */
    private int currentPage = 0;
    private int totalPages = 1;
    /**
     * loading is set before each request and cleared in hideLoading, and while it is true the
     * scroll listener requests nothing. canLoadMore comes from the presenter through
     * setLoadingMore.
     */
    private boolean loading;
    private boolean canLoadMore;
    /**
     * Videos shown so far. It stays null until the first showVideos, and initViews and
     * setUserVisibleCompat treat null or empty as nothing loaded.
     */
    private ArrayList<ClipVideoCollect> videos;


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        // Requests the next page once the tail of the list is on screen, because totalItemCount -
        // visibleItemCount is the first position at which the last item is visible. For example,
        // with 20 items and 8 rows on screen, loading starts once the first visible position
        // reaches 12.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int totalItemCount = layoutManager.getItemCount();
            final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = recyclerView.getChildCount();
            if (!loading && canLoadMore) {
                if (totalItemCount - visibleItemCount >= 0 && totalItemCount - visibleItemCount <= firstVisibleItem) {
                    loadNextPage();
                }
            }
        }
    };

    private void beginRefresh() {
        refreshLayout.setRefreshing(true);
        loadNextPage();
    }

    /**
     * Increments currentPage before comparing it with totalPages. Past the last page it stops the
     * refresh indicator and hides the loading view instead of calling the presenter.
     */
    private void loadNextPage() {
        loading = true;

        currentPage++;
        if (currentPage <= totalPages) {
            presenter.setPage(currentPage);
        } else {
            refreshLayout.setRefreshing(false);
            loadingView.hide();
        }
    }


    /**
     * The presenter passes true here when the received page number is below the total page count.
     */
    @Override
    public void setLoadingMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public void showToastRes(int resId) {
        ToastUtils.show(getContext(), resId, 0);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(getContext(), message, 0);
    }

    /**
     * The presenter calls this for an UnknownHostException on page 1. It empties the list, hides
     * the header and load-more row, and shows the error image in the loading view, where a tap
     * calls beginRefresh.
     */
    @Override
    public void showError() {
        adapter.clear();
        adapter.setHeaderVisible(false);
        adapter.setShowMore(false);
        loadingView.show(2131233170, 2131694837, ResourceUtils.getColor(getContext(), 2131100002));
    }

    /**
     * The presenter calls this when a page fails or comes back null. With nothing listed it shows
     * the loading view's image; otherwise it shows the header and load-more row so onMoreClick can
     * retry. Decrementing currentPage undoes the increment in loadNextPage, so a failed page 3
     * leaves currentPage at 2 and the next loadNextPage asks for 3 again.
     */
    @Override
    public void showLoading() {
        if (adapter == null || adapter.getItemCount() == 0) {
            loadingView.show(2131233170, 2131694837, ResourceUtils.getColor(getContext(), 2131100002));
        } else {
            adapter.setHeaderVisible(true);
            adapter.setShowMore(true);
        }
        currentPage--;
    }

    /**
     * Clears the loading flag before the activity check, so scrolling can request again even if
     * the activity is finishing. The refresh layout is only touched while the activity is alive.
     */
    @Override
    public void hideLoading() {
        loading = false;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The branch tests the field currentPage, which loadNextPage has already set to the requested
     * page, not the parameter. On page 1 the received items replace the list, and an empty result
     * with nothing in the adapter shows the empty image and returns before the counters are
     * stored. On later pages items are appended only when something is already listed. The
     * counters are then taken from the response and the load-more row is hidden.
     */
    @Override
    public void showVideos(ArrayList<ClipVideoCollect> items, int currentPage, int totalPages) {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        if (this.currentPage == 1) {
            videos = items;
            if (videos.isEmpty()) {
                adapter.setHeaderVisible(false);
                adapter.setItems(videos);
            }
            if (adapter.getItemCount() == 0) {
                loadingView.hide();
                if (videos == null || videos.isEmpty()) {
                    loadingView.show(2131232966, 2131693289, ResourceUtils.getColor(getContext(), 2131100002));
                    return; //显示无收藏内容
                }
            }
        } else {
            if (videos.size() > 0) {
                videos.addAll(items);
            }
        }
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        adapter.setShowMore(false);
        adapter.setItems(videos);
    }

    /**
     * Pull-to-refresh resets both counters so loadNextPage requests page 1, and showVideos then
     * replaces the list with that page.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        loading = true;
        currentPage = 0;
        totalPages = 1;
        loadNextPage();
    }

    /**
     * Load-more row tap: hides the row and the header, then requests the page after currentPage.
     */
    @Override
    public void onMoreClick() {
        adapter.setHeaderVisible(false);
        adapter.setShowMore(false);
        loadNextPage();
    }

    /**
     * Opens a MoreMenuDialog for the row, and its choice comes back through onActionSelected with
     * the same id and position.
     */
    @Override
    public void onItemClick(View view, long videoId, int position) {
        MoreMenuDialog moreMenuDialog = new MoreMenuDialog(getContext(), videoId, position, false);
        moreMenuDialog.setListener(this);
        moreMenuDialog.show();
    }

    /**
     * presenter.removeCollect starts the detail activity for this video; nothing is removed here.
     */
    @Override
    public void onCoverClick(ClipVideoCollect video) {
        presenter.removeCollect(video);
    }

    /**
     * Forwards the menu choice to presenter.loadPage, which calls the remove-collection API and
     * calls showItem on success. The isCollect flag is not used.
     */
    @Override
    public void onActionSelected(long videoId, int position, boolean isCollect) {
        presenter.loadPage(videoId, position);
    }

    /**
     * Called after a successful removal. The row is found by id and position is not used. When the
     * adapter's list becomes empty, the empty image is shown.
     */
    @Override
    public void showItem(int position, long videoId) {
        adapter.removeItem(videoId);
        if (adapter.items.size() == 0) {
            adapter.setHeaderVisible(false);
            adapter.notifyDataSetChanged();
            loadingView.show(2131232966, 2131693289, ResourceUtils.getColor(getContext(), 2131100002));
        }
    }

    /**
     * Keeps this list in step with CancelCollectionClipVideoEvent posts. It is skipped while
     * detached or before the adapter exists.
     */
    @Subscribe
    public void onCancelCollectionEvent(CancelCollectionClipVideoEvent event) {
        if (!isDetached() && adapter != null) {
            adapter.removeItemById(event.videoId);
            if (adapter.getItemCount() < 1) {
                loadingView.show(2131232966, 2131693289, ResourceUtils.getColor(getContext(), 2131100002));
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(2131428795, container, false);
        // Paired with the unregister in onDestroyView, so each new view registers once.
        EventBus.getDefault().register(this);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on every view creation. The presenter, loading view and list wiring are rebuilt, but
     * the adapter is kept for as long as this fragment instance lives. On the adapter's first
     * creation nothing is loaded here and setUserVisibleCompat starts loading; a later view reuses
     * the kept videos, or refreshes when there are none.
     */
    public void initViews(View root) {
        presenter = new ClipCollectionPresenter(getContext(), this);
        loadingView = LoadingImageView.attachTo((RelativeLayout) root.findViewById(R.id.root));
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, ClipCollectionFragment.class);
                beginRefresh();
            }
        });
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ThemeHelper.getThemeColor());
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv);
        if (adapter == null) {
            adapter = new ClipCollectAdapter(getContext());
        } else if(videos!=null&&videos.size()>0){
            adapter.setItems(videos);
        }else{
            beginRefresh();
        }
        adapter.setListener(this);

        // The scroll listener reads this field, so it must point at the manager of the current
        // RecyclerView.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Each time the page becomes visible with nothing loaded, this resets currentPage to 0 so the
     * refresh requests page 1. The ClipTracker report runs on every visible call.
     */
    @Override
    protected void setUserVisibleCompat(boolean visible) {
        super.setUserVisibleCompat(visible);
        if (visible) {
            if (videos == null || videos.isEmpty()) {
                currentPage = 0;
                beginRefresh();
            }
            ClipTracker.report(StringDecoder.decode(new byte[]{}));
        }
    }

    public static ClipCollectionFragment newInstance() {
        ClipCollectionFragment fragment = new ClipCollectionFragment();
        return fragment;
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The FragmentArgs are ignored, and each call returns a new fragment from newInstance.
     */
    public static class FragmentFactory implements BundleCallback {

        @Override
        public Object create(FragmentArgs args) {
            return createFragment(args);
        }

        public Fragment createFragment(FragmentArgs args) {
            return newInstance();
        }

    }
}
