/*
 * A home-screen live tab built on the shared recommendation fragment. When the tab becomes
 * visible, it first asks the server whether the user is currently live, then shows or hides a
 * floating record button and loads the list. The status check repeats only until one non-null
 * answer arrives; after that, visibility changes reuse the stored isLive flag. The record button
 * is inflated next to the RecyclerView once the list exists, and onDestroyView unregisters it from
 * any pinned-bottom behavior. Item-click events and the button's own click lead to a live room or
 * a record-entry popup.
 */
package app.live.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveCheckInfo;
import com.bilibili.bililive.videoliveplayer.ui.BaseLiveRecommendFragment;
import com.bilibili.bililive.videoliveplayer.ui.live.streaming.view.TintFloatingActionButton;
import com.bilibili.bililive.videoliveplayer.ui.widget.RecordEntranceWindow;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import tv.danmaku.bili.widget.PinnedBottomScrollingBehavior;
import tv.danmaku.bili.widget.RecyclerView;

@Instrumented
public class HomeLiveFragment
        extends BaseLiveRecommendFragment
        implements View.OnClickListener, NamedPage, BaseLiveRecommendFragment.LiveRoomNavigator {
    private static final String CLASS_NAME =
            "com.bilibili.bililive.videoliveplayer.ui.home.HomeLiveFragment";
    private static final String LOG_TAG =
            StringDecoder.decode(new byte[]{});
    private static final String LOG_KEY =
            StringDecoder.decode(new byte[]{});
    FrameLayout recordContainer;
    TintFloatingActionButton recordButton;
    PinnedBottomScrollingBehavior pinnedBehavior;
    // True until the first live-status check has returned.
    private boolean checkPending = true;
    @Nullable
    private LiveTracker tracker;

    /**
     * Returns the behavior attached to the given view's CoordinatorLayout params. Returns null
     * when the view is not in a CoordinatorLayout or carries some other behavior, so callers must
     * check for null.
     */
    private PinnedBottomScrollingBehavior findPinnedBehavior(ViewGroup parent) {
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        if ((params instanceof CoordinatorLayout.LayoutParams)) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if ((behavior instanceof PinnedBottomScrollingBehavior)) {
                return (PinnedBottomScrollingBehavior) behavior;
            }
        }
        return null;
    }

    /**
     * Needs onRecyclerViewCreated to have run, since recordButton is only assigned there. GONE
     * rather than INVISIBLE means the hidden button takes no layout space.
     */
    private void updateRecordButton() {
        recordButton.setVisibility(isLive ? View.VISIBLE : View.GONE);
    }

    @Override
    public String _getName() {
        try {
            return CLASS_NAME;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sends the SDK level and device model with the request. Only a non-null success clears
     * checkPending, so a null body skips loadData and leaves the check to run again on the next
     * visibility change. An error still loads the list but keeps checkPending true.
     */
    protected void requestLiveCheck() {
        apiService.checkLiveStatus(Build.VERSION.SDK_INT, Build.MODEL, new ApiCallback4<BiliLiveCheckInfo>() {
            public void onDataSuccess(BiliLiveCheckInfo checkInfo) {
                if (checkInfo == null) {
                    return;
                }
                checkPending = false;
                isLive = checkInfo.mIsLive;
                if (checkInfo.mIsLive) {
                    Analytics4.track(StringDecoder.decode(
                            new byte[]{}));
                }
                updateRecordButton();
                loadData();
            }

            @Override
            public void onError(Throwable t) {
                loadData();
            }

            @Override
            public boolean isCancel() {
                return activityDie();
            }

            // Routes through onDataSuccess so both entry points share the null check.
            @Override
            public void onSuccess(BiliLiveCheckInfo o) {
                onDataSuccess(o);
            }
        });
    }

    /**
     * On the first visible pass, the network check does the button update and load itself on
     * success. Later passes do both directly from the cached isLive.
     */
    private void updateState() {
        if (checkPending) {
            requestLiveCheck();
            return;
        }
        updateRecordButton();
        loadData();
    }

    @Override
    protected void setUserVisibleCompat(boolean visible) {
        super.setUserVisibleCompat(visible);
        if (visible) {
            onPageShow();
            updateState();
            // tracker is assigned in onCreate; the check covers a call that arrives before it.
            if (tracker != null) {
                tracker.start();
            }
        } else {
            onPageHide();
        }
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView view, @Nullable Bundle savedInstanceState) {
        super.onRecyclerViewCreated(view, savedInstanceState);
        // Assumes the RecyclerView's parent and grandparent are both ViewGroups; the casts throw
        // otherwise.
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup grandParent = (ViewGroup) parent.getParent();
        // Inflated against parent for its layout params but not attached, then appended explicitly
        // as parent's last child.
        recordContainer = ((FrameLayout) LayoutInflater.from(getContext())
                .inflate(2131428639, parent, false));
        parent.addView(recordContainer);
        recordButton = ((TintFloatingActionButton) recordContainer.findViewById(2131296667));
        recordButton.setOnClickListener(this);

        // Looked up on the grandparent, whose params hold the coordinator behavior. When the
        // behavior is present, the container is registered as a pinned view, and onDestroyView
        // removes it again.
        pinnedBehavior = findPinnedBehavior(grandParent);
        if (pinnedBehavior != null) {
            pinnedBehavior.addPinnedView(recordContainer);
        }
    }

    /**
     * Uses commitAllowingStateLoss, so the commit does not throw after state has been saved.
     * Returns whether anything was committed.
     */
    public boolean commitIfNotEmpty(FragmentManager fm) {
        FragmentTransaction tx = fm.beginTransaction();
        if (!tx.isEmpty()) {
            tx.commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * A room id of zero or below counts as invalid and shows a notice dialog instead. For example,
     * roomId 0 never reaches createExtrasIntent.
     */
    public void startLiveRoom(int roomId, String liveUrl) {
        if (roomId > 0) {
            startActivity(LiveRouter.createExtrasIntent(getActivity(), roomId, liveUrl));
        } else {
            LiveRouter.showNoticeDialog(getContext());
        }
    }

    public void refresh() {
        loadData();
        if (tracker != null) {
            tracker.refresh();
        }
    }

    @Override
    public void onClick(View v) {

        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, HomeLiveFragment.class);
        // Logged-out users get an alert dialog instead of the popup.
        if (!AccountManager.getInstance(getActivity()).isLogin()) {
            LiveRouter.showAlertDialogById(getContext(), -1);
            return;
        }
        RecordEntranceWindow popup = new RecordEntranceWindow(getActivity(), recordButton);
        // The popup gets the record button through its constructor but is shown on the decor view
        // with no gravity at offset 0,0.
        popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores isLive so the button reflects the last known status; with no saved state it
        // starts false. checkPending is not saved, so a recreated fragment still checks again on
        // first visibility.
        isLive = ((savedInstanceState != null) && (savedInstanceState.getBoolean(StringDecoder.decode(
                new byte[]{}), false)));
        tracker = LiveTracker.create();
    }

    @Override
    public void onDestroyView() {
        // Runs the same hide hook as setUserVisibleCompat, so a view destroyed while visible still
        // reports a hide.
        onPageHide();
        // Unregisters the container before the view goes away, so the behavior keeps no reference
        // to it.
        if (pinnedBehavior != null) {
            pinnedBehavior.removePinnedView(recordContainer);
        }
        super.onDestroyView();
    }

    /**
     * Each of the three handled types expects args[0] to be an Integer room id and args[1] a
     * String URL; a different arg type throws ClassCastException. Other event types are ignored.
     */
    @EventSubscriber
    public void onEventClick(BaseLiveRecommendFragment.ItemClickEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case CATEGORY_ICON:
                startLiveRoom(((Integer) event.args[0]).intValue(), (String) event.args[1]);
                return;
            case ITEM_HEAD:
                startLiveRoom(((Integer) event.args[0]).intValue(), (String) event.args[1]);
                return;
            case ITEM_MORE:
                startLiveRoom(((Integer) event.args[0]).intValue(), (String) event.args[1]);
                return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putBoolean(StringDecoder.decode(new byte[]{}), isLive);
    }

    /**
     * Resolves the route to the fragment class rather than an instance, ignoring the arguments.
     */
    public static class HomeLiveFragmentRouter
            implements BundleCallback {
        public Class getTargetClass(FragmentArgs ageArgs) {
            return HomeLiveFragment.class;
        }

        @Override
        public Object resolve(FragmentArgs ageArgs) {
            return getTargetClass(ageArgs);
        }
    }
}
