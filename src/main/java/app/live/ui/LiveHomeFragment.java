/*
 * Live home page built on BaseLiveRecommendFragment. When the recycler is created,
 * onRecyclerViewCreated places a floating-button container beside it, links that container to any
 * BottomNavigationBehavior and PinnedBottomScrollingBehavior found up the view tree, and puts a
 * LiveAreaPanel over the list that hides on downward scroll. Showing or selecting the page resumes
 * content, resolves live status (a server request until one succeeds, the cached isLive
 * afterwards), reloads the panel and may show a one-time tip. Screens opened from the panel with
 * request code 9899 reload it when they return RESULT_OK. onDestroyView detaches the container
 * from both behaviors.
 */
package app.live.ui;

import org.greenrobot.eventbus.Subscribe;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveCheckInfo;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNewArea;
import com.bilibili.bililive.videoliveplayer.ui.BaseLiveRecommendFragment;
import com.bilibili.bililive.videoliveplayer.ui.BaseLiveRecommendFragment.ItemClickEvent;
import com.bilibili.bililive.videoliveplayer.ui.live.area.LiveAreaActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.area.LiveAreaVideoListActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.center.LiveAttentionAnchorFragment;
import com.bilibili.bililive.videoliveplayer.ui.live.label.LiveLabelEditActivity;
import com.bilibili.bililive.videoliveplayer.ui.live.streaming.view.TintFloatingActionButton;
import com.bilibili.lib.homepage.behavior.BottomNavigationBehavior;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import tv.danmaku.bili.widget.PinnedBottomScrollingBehavior;

/**
 * 直播首页新版
 *
 */
@Instrumented
public class LiveHomeFragment extends BaseLiveRecommendFragment implements View.OnClickListener,
        PrimaryPage, Page, NamedPage, RoutePage {

    /**
     * Returned by _getName as this page's name.
     */
    private static final String fragmentClassName = "com.bilibili.bililive.videoliveplayer.ui.home.HomeLiveFragmentV2";

    FrameLayout fabContainer;
    TintFloatingActionButton fab;
    PinnedBottomScrollingBehavior pinnedBehavior;
    private LiveAreaPanel areaPanel;

    /**
     * Stays true until a live-status request returns non-null data. While it is true, every
     * updateLiveState sends the request again, so a failed or empty response is retried on the
     * next show.
     */
    private boolean firstLoad = true;

    /**
     * Created in onCreate; every caller checks it for null before use.
     */
    private LiveTracker checkHelper;

    /**
     * Handles the area panel's callbacks. The area and manage actions both use request code 9899,
     * so onActivityResult reloads the panel when either screen returns RESULT_OK.
     */
    private LiveAreaPanel.ActionListener actionListener = new LiveAreaPanel.ActionListener() {

        @Override
        public void onAllAreasClick() {
            Context context = getContext();
            AccountManager accountManager = AccountManager.get(context);
            if (accountManager.isLogin()) {
                context.startActivity(LiveAttentionAnchorFragment.createIntent(context));
            } else {
                // Logged-out users get the dialog with id 2338 instead of the followed-anchors
                // screen.
                LiveRouter.showAlertDialogById(context, 2338);
            }
        }

        @Override
        public void onAreaClick(BiliLiveNewArea.SubArea area) {
            // Passes an empty title, the area's parent id, its id and true, and expects a result
            // under request code 9899.
            startActivityForResult(LiveAreaVideoListActivity.createIntent(getContext(), "", area.parent_id, area.id, true), 9899);
        }

        @Override
        public void onManageClick() {
            Context context = getContext();
            if (AccountManager.get(context).isLogin()) {
                // The label editor opens only when the context is an Activity; otherwise a
                // logged-in click does nothing.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(activity, LiveLabelEditActivity.class);
                    startActivityForResult(intent, 9899);
                }
            } else {
                LiveRouter.showAlertDialogById(context, 2338);
            }
        }
    };

    /**
     * Kept so onDestroyView can detach fabContainer from it.
     */
    BottomNavigationBehavior bottomNavBehavior;

    private static final String configKey = StringDecoder.decode(new byte[]{});

    private static final String stateKey = StringDecoder.decode(new byte[]{});

    /**
     * Checks direct children only and returns the first BottomNavigationView, or null if there is
     * none.
     */
    private BottomNavigationView findBottomNavigation(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof BottomNavigationView) {
                return (BottomNavigationView) root.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Climbs from the given view until its parent is a CoordinatorLayout, then returns that
     * parent. Returns null when the chain reaches a null or non-ViewGroup parent. The starting
     * view itself is never returned.
     */
    private CoordinatorLayout findCoordinatorLayout(View any) {
        View current = any;
        while (!(current.getParent() instanceof CoordinatorLayout)) {
            if (current.getParent() != null && current.getParent() instanceof ViewGroup) {
                current = (View) current.getParent();
            } else {
                return null;
            }
        }

        return (CoordinatorLayout) current.getParent();
    }

    /**
     * Does nothing unless the recycler sits directly in a FrameLayout. In that case a full-width
     * LiveAreaPanel 40dp high is added after the recycler, so it draws over it, and a scroll
     * listener toggles its visibility.
     */
    private void attachAreaPanel(RecyclerView areaRecycler) {
        ViewParent areaRecyclerParent = areaRecycler.getParent();
        if (areaRecyclerParent instanceof FrameLayout) {
            FrameLayout areaContainer = (FrameLayout) areaRecyclerParent;
            areaPanel = new LiveAreaPanel(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(getContext(), 40.0F));
            areaPanel.setLayoutParams(layoutParams);
            areaContainer.addView(areaPanel);
            areaPanel.setBackgroundResource(R.color.item_bg_color);
            areaPanel.setActionListener(actionListener);

            // Show the panel when scrolling up, hide it once scrolled down past its height
            areaRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                private final int threshold = DensityUtil.dp2px(getContext(), 40.0F);
                // Running sum of vertical scroll since the listener was added; it is never reset.
                private int totalDy = 0;

                @Override
                public void onScrolled(RecyclerView recyclerView,
                                       int dx,
                                       int dy) {
                    // Example at a density where 40dp is 80px: scrolling down by 50 and then by 40
                    // brings totalDy to 90, so the second event hides the panel, and any upward
                    // scroll shows it again. While totalDy stays at or below 80, downward
                    // scrolling leaves the panel visible.
                    totalDy += dy;

                    if (dy <= 0) {
                        areaPanel.setVisibility(View.VISIBLE);
                    } else {
                        if (dy > 0 && totalDy > threshold) {
                            areaPanel.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks the layout params of each ancestor, starting at the parent of from, and returns the
     * first PinnedBottomScrollingBehavior it finds, or null at the top of the tree.
     */
    private PinnedBottomScrollingBehavior findPinnedBehavior(View from) {
        View current = from;
        while (current.getParent() != null && current.getParent() instanceof View) {
            View parent = (View) current.getParent();
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
                if (behavior instanceof PinnedBottomScrollingBehavior) {
                    return (PinnedBottomScrollingBehavior) behavior;
                }
            }
            current = (View) current.getParent();
        }
        return null;
    }

    public static Fragment newInstance() {
        LiveHomeFragment fragment = new LiveHomeFragment();
        return fragment;
    }

    /**
     * Finds the enclosing CoordinatorLayout from fabContainer, then its bottom navigation view. If
     * that view's behavior is a BottomNavigationBehavior, the container is registered with it to
     * move in sync. This must run after fabContainer is in the hierarchy, or the parent walk finds
     * nothing.
     */
    private void bindBottomNavBehavior() {
        CoordinatorLayout coordinatorLayout = findCoordinatorLayout(fabContainer);
        if (coordinatorLayout != null) {
            BottomNavigationView bottomNavigationView = findBottomNavigation(coordinatorLayout);
            if (bottomNavigationView != null) {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomNavigationView.getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                if (behavior instanceof BottomNavigationBehavior) {
                    bottomNavBehavior = (BottomNavigationBehavior) behavior;
                    bottomNavBehavior.setSyncLiveFABView(fabContainer);
                }
            }
        }
    }

    /**
     * The first call asks the server for live status, and that request then loads data. Later
     * calls reuse the cached isLive and load data directly.
     */
    private void updateLiveState() {
        if (firstLoad) {
            requestLiveStatus();
        } else {
            updateFabVisibility();
            loadData();
        }
    }

    /**
     * Shown at most once: the preference flag defaults to true and is written false before the
     * dialog appears. Skipped while the panel has not been created, or when the host is
     * LiveAreaActivity.
     */
    private void showAreaTipIfNeeded() {
        if (areaPanel != null && !(getActivity() instanceof LiveAreaActivity) &&
                AppPreferences.getInstance(getContext()).getBoolean(StringDecoder.decode(new byte[]{}), true)) {
            AppPreferences.getInstance(getContext()).putBoolean2(StringDecoder.decode(new byte[]{}), false);

            int[] location = new int[2];
            areaPanel.getLocationOnScreen(location);

            // The tip is placed at the panel's vertical position on screen.
            int tipY = location[1];

            LiveAreaTipDialog tip = new LiveAreaTipDialog(getContext(), tipY);
            tip.show();
        }
    }

    private void updateFabVisibility() {
        // isLive alone decides whether the floating button shows.
        fab.setVisibility(isLive ? View.VISIBLE : View.GONE);
    }

    @Override
    public String _getName() {
        try {
            return fragmentClassName;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getLayoutId() {
        return 2131691767;
    }

    @Override
    public void onPageSelected(int tabId) {
        CrashTrail.getInstance().onPageSelectedEnter(tabId, LiveHomeFragment.class);
        // Reports a page-selected event with page type 1.
        AnalyticsEvent.Builder builder = new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[]{}));
        builder.setPageType(1);
        Analytics2.report(builder.build());
    }

    @Override
    public void onLoadStateChanged(LoadState<RoutePage> presenters) {

    }

    @Override
    public void onRecyclerViewCreated(tv.danmaku.bili.widget.RecyclerView view, @Nullable Bundle savedInstanceState) {
        // Runs after the base class has set up the recycler, which the views added below attach
        // to.
        super.onRecyclerViewCreated(view, savedInstanceState);

        // refreshView is the recycler's grandparent; the search for the pinned behavior starts
        // from it.
        ViewGroup recyclerParent = (ViewGroup) view.getParent();
        ViewGroup refreshView = (ViewGroup) recyclerParent.getParent();
        // Inflated against recyclerParent only for its layout params, then added explicitly as the
        // parent's last child.
        fabContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.bili_app_fragment_live_float_add_btn, recyclerParent, false);
        recyclerParent.addView(fabContainer);
        fab = (TintFloatingActionButton) fabContainer.findViewById(R.id.action_button);
        fab.setOnClickListener(this);

        // Comes after addView because the coordinator search climbs from fabContainer.
        bindBottomNavBehavior();

        // When an ancestor carries a PinnedBottomScrollingBehavior, fabContainer is registered
        // with it and removed again in onDestroyView.
        pinnedBehavior = findPinnedBehavior(refreshView);

        if (pinnedBehavior != null) {
            pinnedBehavior.addPinnedView(fabContainer);
        }

        attachAreaPanel(view);
    }

    /**
     * Commits with commitAllowingStateLoss only when the new transaction is not empty, and returns
     * whether a commit was made.
     */
    public boolean commitTransactionSafely(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Prepares and resumes content, settles live state, then refreshes the area panel and reports
     * the page-show event.
     */
    @Override
    public void onPageShow() {
        prepareContent();
        resumeContent();
        updateLiveState();

        if (areaPanel != null) {
            areaPanel.reload();
        }

        Analytics2.report(
                new AnalyticsEvent.Builder().setEventId(StringDecoder.decode(new byte[]{}))
                        .build()
        );
    }

    /**
     * Positive ids open the routed screen with the uri; zero or negative ids show a notice dialog
     * instead.
     */
    public void openCategory(int categoryId, String uri) {
        if (categoryId > 0) {
            startActivity(LiveRouter.createExtrasIntent(getActivity(), categoryId, uri));
        } else {
            LiveRouter.showNoticeDialog(getContext());
        }
    }

    /**
     * Reloads the feed, then the panel and the tracker, each of the last two only if it already
     * exists.
     */
    public void refreshAll() {
        loadData();

        if (areaPanel != null) {
            areaPanel.reload();
        }
        if (checkHelper != null) {
            checkHelper.refresh();
        }
    }

    @Override
    public void onPageHide() {

    }

    /**
     * Sends the SDK level and device model. Non-null data clears firstLoad, stores isLive, updates
     * the button and loads data. Null data returns without loading anything. An error loads data
     * but leaves firstLoad true, so the status is requested again next time.
     */
    protected void requestLiveStatus() {
        apiService.checkLiveStatus(Build.VERSION.SDK_INT, Build.MODEL,
                new ApiCallback4<BiliLiveCheckInfo>() {
                    public void onSuccess(BiliLiveCheckInfo data) {
                        if (data == null) {
                            return;
                        }
                        firstLoad = false;
                        isLive = data.mIsLive;
                        if (isLive) {
                        }
                        updateFabVisibility();
                        loadData();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loadData();
                    }

                    @Override
                    public boolean isCancel() {
                        // Tied to activityDie, so the callback counts as cancelled once that
                        // returns true.
                        return activityDie();
                    }

                    @Override
                    public void onResponse(BiliLiveCheckInfo data) {
                        onSuccess(data);
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the area list or the label editor (both request 9899) that return
        // RESULT_OK reload the panel.
        if (requestCode == 9899 && resultCode == Activity.RESULT_OK) {
            if (areaPanel != null) {
                areaPanel.reload();
            }
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, LiveHomeFragment.class);
        // Checks the network first, then login: offline shows a toast, logged out shows dialog -1,
        // and otherwise the live home opens.
        if (!NetworkMonitor.getInstance().isConnectedOrMobile()) {
            ToastUtils.show(getActivity(), R.string.bili_app_nointernet);
        } else {
            if (!AccountManager.get(getActivity()).isLogin()) {
                LiveRouter.showAlertDialogById(getContext(), -1);
            } else {
                LiveNavigation.openHome(getActivity());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets isLive, then restores it from the bundle written in onSaveInstanceState,
        // defaulting to false.
        isLive = false;
        if (savedInstanceState != null) {
            isLive = savedInstanceState.getBoolean(StringDecoder.decode(new byte[]{}), false);
        }

        checkHelper = LiveTracker.create();
    }

    @Override
    public void onDestroyView() {
        // Pauses content and unregisters fabContainer from both behaviors before the view is
        // destroyed, so neither keeps referring to this view.
        pauseContent();
        if (pinnedBehavior != null) {
            pinnedBehavior.removePinnedView(fabContainer);
        }

        if (bottomNavBehavior != null) {
            bottomNavBehavior.setSyncLiveFABView(null);
        }

        super.onDestroyView();
    }

    /**
     * Category icon, item head and item more events all call openCategory. args[0] must be an int
     * id and args[1] the uri string, or the casts throw. Null events and other types are ignored.
     */
    @EventSubscriber
    public void onEventClick(ItemClickEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case CATEGORY_ICON:
                openCategory((int) event.args[0], (String) event.args[1]);
                break;
            case ITEM_HEAD:
                openCategory((int) event.args[0], (String) event.args[1]);
                break;
            case ITEM_MORE:
                openCategory((int) event.args[0], (String) event.args[1]);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the live flag after recreation.
        outState.putBoolean(StringDecoder.decode(new byte[]{}), isLive);
    }

    /**
     * Becoming visible resumes content, refreshes live state, starts the tracker, reloads the
     * panel and may show the one-time tip; becoming hidden pauses content.
     */
    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        super.setUserVisibleCompat(isVisibleToUser);
        if (isVisibleToUser) {
            resumeContent();
            updateLiveState();

            if (checkHelper != null) {
                checkHelper.start();
            }
            if (areaPanel != null) {
                areaPanel.reload();
            }
            showAreaTipIfNeeded();
        } else {
            pauseContent();
        }
    }

    /**
     * Route provider that targets LiveHomeFragment; createDelegate returns the same target as
     * createPresenter.
     */
    public static class LiveHomeFragmentFactory extends RouteProvider {

        @Override
        public RouteTarget<? extends RoutePage> createPresenter(FragmentArgs args) {
            return new RouteTarget<>(LiveHomeFragment.class);
        }

        @Override
        public Object createDelegate(FragmentArgs args) {
            return createPresenter(args);
        }
    }
}
