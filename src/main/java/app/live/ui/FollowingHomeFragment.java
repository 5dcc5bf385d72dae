package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bilibili.bilibililive.followingcard.api.entity.NotificationInfo;
import com.bilibili.bilibililive.followingcard.trace.util.FollowingTracePageTab;

/**
 * The following home tab: for a signed-in user, the pager of the followed feeds (all dynamics, videos); else the
 * recommended feed, embedded (20 cards a page), that it hands
 * the notices to show, and has it load from its first page when a notice is opened or new dynamics were announced.
 */
public class FollowingHomeFragment extends BaseFragment implements HomeParentFragment {
    private static final int TAB_ALL = 0;
    private static final int TAB_VIDEOS = 8;
    private boolean stale;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.following_home_content);
        return content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        long mid = AccountManager.get(getContext()).getMid();
        if (AccountManager.get(getContext()).isLoggedIn()) {
            FollowingPagerAdapter tabs = new FollowingPagerAdapter(getChildFragmentManager());
            tabs.addFragment(HomeTabFragment.newInstance(TAB_ALL, mid, 0), getString(R.string.following_tab_all));
            tabs.addFragment(VideoTabFragment.newInstance(TAB_VIDEOS, mid, 1), getString(R.string.following_tab_videos));
            ViewPager pager = new ViewPager(getContext());
            pager.setId(R.id.following_home_pager);
            pager.setAdapter(tabs);
            ((ViewGroup) view).addView(pager);
        } else if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.following_home_content, RecommendFragment.newInstance(true, mid, 20)).commitNow();
        }
    }

    private RecommendFragment feed() {
        return (RecommendFragment) getChildFragmentManager().findFragmentById(R.id.following_home_content);
    }

    @Override
    public void showNotification(NotificationInfo info) {
        stale = stale || info != null && info.type == 1;
        if (feed() != null) {
            feed().insertNotificationCard(info);
        }
    }

    @Override
    public void hideNotification() {
        if (feed() != null) {
            feed().insertNotificationCard(null);
        }
    }

    @Override
    public void onNotificationOpened() {
        feed().clearScrollState();
    }

    @Override
    public void onNotificationDismissed() {
    }

    @Override
    public void onChildVisible(Fragment child, int pageTab) {
        FollowingTracePageTab.INSTANCE.setPageTab(pageTab);
    }

    /** Whether the feed should load from its first page: once after new dynamics were announced. */
    @Override
    public boolean shouldRefresh() {
        boolean refresh = stale;
        stale = false;
        return refresh;
    }
}
