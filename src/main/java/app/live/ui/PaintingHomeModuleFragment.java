/*
 * Shows one module of hot activity content in a staggered grid whose variant is set by the type
 * and index that newInstance stores as arguments. At start it asks the presenter for both the page
 * and the module list; the presenter answers through showList, bindActivityContent and
 * updateLikeIcon. The loading flag keeps load-more calls from overlapping the first load or a
 * requested refresh, and showList clears it. A private copy of the shown items lets like events
 * from other pages update cards. Taps on tags or activities open other screens and are reported
 * with the module's source tag.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bilibili.bilibililive.uibase.widget.LoadingImageView;
import com.bilibili.bililive.painting.api.entity.HotActivityContent;
import com.bilibili.bililive.painting.api.entity.HotActivityTag;
import com.bilibili.bililive.painting.api.entity.PaintingItem;
import com.bilibili.bililive.painting.home.model.RefreshLikeEvent;
import com.bilibili.bililive.painting.rank.ui.PaintingChildModuleActivity;
import com.bilibili.bililive.painting.tag.ui.PaintingCampaignActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PaintingHomeModuleFragment extends BasePaintingLoadingFragment implements ModuleContract.ModuleView, NamedPage {
    private static final String className = "com.bilibili.bililive.painting.home.ui.PaintingHomeModuleFragment";
    public static final String KEY_POSITION = StringDecoder.decode(new byte[]{});
    public static final String KEY_TYPE = StringDecoder.decode(new byte[]{});
    /**
     * Mirrors the adapter contents so onLikeResultEvent can pass the full list to
     * adapter.updateLike.
     */
    private List<PaintingListItem> items;
    private HotActivityAdapter adapter;

    private ModuleContract.ModulePresenter presenter;

    private int pageSize = 10;
    /**
     * Both stay -1 when the arguments lack their keys.
     */
    private int moduleType = -1;
    private int tabIndex = -1;
    /**
     * True while the first load or a requested refresh runs; onLoadMore does nothing while it is
     * set.
     */
    private boolean loading = false;

    private String sourceTag;
    private int pageId;
    private String pageTag;

    public static PaintingHomeModuleFragment newInstance(int type, int index) {
        PaintingHomeModuleFragment fragment = new PaintingHomeModuleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder.decode(new byte[]{}), index);
        bundle.putInt(StringDecoder.decode(new byte[]{}), type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void showMessageRes(int resId) {
        ToastUtils.showToast(getContext(), resId);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(getContext(), message);
    }

    @Override
    public void updateLikeIcon(ImageView iconView, PaintingItem item) {
        iconView.setImageResource(PaintingUtils.getLikeIconRes(item.like));
        ImageAnimationHelper.animateLike(iconView);
    }

    @Override
    public void bindActivityContent(HotActivityContent activityContent) {
        adapter.setContent(activityContent);
    }

    @Override
    public void showList(List<PaintingListItem> items, boolean isRefresh) {
        loading = false;
        refreshLayout.setRefreshing(false);
        if (isRefresh) {
            adapter.refreshItems(items);
            // The mirror list is cleared on refresh and extended on append, so it follows the
            // adapter.
            this.items.clear();

            if (items != null && items.size() > 0)
                this.items.addAll(items);
        } else {
            adapter.appendItems(items);

            if (items != null && items.size() > 0)
                this.items.addAll(items);
        }

        if (items != null && items.size() <= 20 && adapter.getItemCount() > 0) {
            adapter.setLoadingFooter(true);
        } else if ((items == null || items.isEmpty()) && adapter.getItemCount() <= 0) {
            showNetworkError();
        } else if (items != null && !items.isEmpty()) {
            adapter.setLoadingFooter(false);
        } else {
            adapter.setLoadingFooter(true);
        }
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();

        // Resolves the module params first so sourceTag is set before the page view is reported.
        resolvePageParams();

        reportEvent(StringDecoder.decode(new byte[]{}), "", "", false);
    }

    /**
     * With showAll the report carries postId, sourceTag and itemId; without it, only the tag and
     * sourceTag are sent.
     */
    public void reportEvent(String tag, String postId, String itemId, boolean showAll) {
        if (showAll) {
            ClickReporter.report(tag, "", postId, "", sourceTag, itemId);
        } else {
            ClickReporter.report(tag, sourceTag);
        }
    }

    /**
     * Adapter callbacks; it needs pageId to be resolved before construction, which
     * initRecyclerView guarantees.
     */
    class ModuleAdapterHolder extends PaintingReportListener implements HotActivityAdapter.HotActivityListener {
        private Context context2;

        public ModuleAdapterHolder(Context context, String fromSpmId, ModulePresenterImpl cosPresenter) {
            super(context, fromSpmId, cosPresenter);
            context2 = context;
            setTabType(pageId);
        }

        /**
         * Only a staggered grid layout scrolls to the top and shows the spinner; the reload then
         * runs 500 ms later through RefreshTask2.
         */
        @Override
        public void onMoreClick() {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            if (manager != null && manager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) manager).scrollToPositionWithOffset(0, 0);
                refreshLayout.setRefreshing(true);
                refreshLayout.postDelayed(new RefreshTask2(this), 500);
            }
        }

        /**
         * Assumes the stored context is an Activity. It skips the load if the activity is
         * finishing or no presenter exists, and otherwise sets the loading flag so onLoadMore
         * waits.
         */
        final void refreshIfAlive() {
            if (context2 != null && presenter != null && !((Activity) context2).isFinishing()) {
                loading = true;
                PaintingHomeModuleFragment.this.loadNextPage();
            }
        }

        @Override
        public void onTagClick(HotActivityTag tag) {
            startActivity(PaintingCampaignActivity.createIntent(PaintingHomeModuleFragment.this.getContext(), moduleType, tag));

            reportEvent(StringDecoder.decode(new byte[]{}), tag.tag, "", true);
        }

        @Override
        public void onActivityClick(String tag) {
            startActivity(PaintingChildModuleActivity.createIntent(PaintingHomeModuleFragment.this.getContext(), tag, moduleType));

            reportEvent(StringDecoder.decode(new byte[]{}), PaintingUtils.toTagKey(tag), tag, true);
        }
    }

    @Override
    public void loadNextPage() {
        super.loadNextPage();
        presenter.loadPage(tabIndex, moduleType);
        presenter.loadModule(moduleType, true);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();

        // Sets pageTag and pageId before they are passed to the listener below.
        resolvePageParams();

        adapter = new HotActivityAdapter(getContext(), null, 2, moduleType);
        adapter.setListener(new ModuleAdapterHolder(getContext(), pageTag, (ModulePresenterImpl) presenter));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getListCount() {
        return adapter.getAppendedCount() - adapter.computeItemCount();
    }

    @Override
    protected void onLoadMore() {
        // Skipped while a first load or refresh is still running.
        if (!loading) {
            presenter.loadModule(moduleType, false);
        }
    }

    @Override
    protected void onRetry() {
        presenter.loadPage(tabIndex, moduleType);
        presenter.loadModule(moduleType, false);
    }

    public void resolvePageParams() {
        // Type 1 gives page id 14 and tag "1201", type 2 gives 15 and "1200"; any other type
        // leaves the fields unchanged, null and 0 at first.
        if (moduleType == 1) {
            sourceTag = "";
            pageId = 14;

            pageTag = "1201";
        } else if (moduleType == 2) {
            sourceTag = "";
            pageId = 15;

            pageTag = "1200";
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tapping the loading view repeats both requests of the first load.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, PaintingHomeModuleFragment.class);
                presenter.loadPage(tabIndex, moduleType);
                presenter.loadModule(moduleType, false);
            }
        });
        // Marks the first load as running so scrolling cannot start a parallel load-more.
        loading = true;
        presenter.loadPage(tabIndex, moduleType);
        presenter.loadModule(moduleType, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so like events from other pages reach onLikeResultEvent.
        EventBus.getDefault().register(this);

        // Reads back the two ints that newInstance stores; a missing key keeps the -1 default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(StringDecoder.decode(new byte[]{}))) {
                tabIndex = bundle.getInt(StringDecoder.decode(new byte[]{}), 0);
            }

            if (bundle.containsKey(StringDecoder.decode(new byte[]{}))) {
                moduleType = bundle.getInt(StringDecoder.decode(new byte[]{}), 0);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lc_painting_fragment_home_module, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        loadingView = (LoadingImageView) v.findViewById(R.id.loadingView);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLikeResultEvent(RefreshLikeEvent event) {
        if (event == null) {
            return;
        }
        // Skips events whose page type equals this adapter's variant and updates matching cards
        // from every other page.
        if (event.getPageType() != adapter.getVariant()) {
            adapter.updateLike(items, event.getDocId(), event.getLikeStatus(), event.getLikeSumTotal());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list and the presenter must exist before initRecyclerView, which hands the presenter
        // to the adapter listener.
        items = new ArrayList<>();
        presenter = new ModulePresenterImpl(this);
        initRecyclerView();
    }

}
