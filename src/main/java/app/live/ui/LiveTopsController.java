/*
 * Adds a single leaderboard tab to a host pager and keeps a reference to the LiveTopsFragment
 * behind it, so later room updates and controller lookups go to that fragment. attachTabs must run
 * first. Until then, and while the fragment is not added, getTopsController returns null and
 * updateRoomInfo does nothing.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import tv.danmaku.bili.widget.PagerSlidingTabStrip;

public class LiveTopsController {
    private BiliLiveRoomInfo roomInfo;

    private LiveTopsFragment topsFragment;

    public LiveTopsController(BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public LiveRoomTabManagerBasic getTopsController() {
        if (topsFragment != null && topsFragment.isAdded()) {
            return topsFragment.getTopsController();
        }
        return null;
    }

    /**
     * Looks up a fragment already registered under the tab's tag before adding the tab. After
     * recreation, createFragment then returns the restored fragment instead of building a second
     * one.
     */
    public void attachTabs(FragmentManager fm, TabPagerAdapter2 pagerAdapter, PagerSlidingTabStrip tabStrip) {
        TopsTabPage topsTab = new TopsTabPage(roomInfo);
        topsTab.fragment = (LiveTopsFragment) fm
                .findFragmentByTag(TabPagerAdapter2.getFragmentTag(R.id.tops, topsTab));
        pagerAdapter.addTab(topsTab);
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
        topsFragment = (LiveTopsFragment) topsTab.createFragment().getFragment();
    }

    public void updateRoomInfo(BiliLiveRoomInfo roomInfo) {
        // The new room info is stored only when the fragment is added, so an earlier call leaves
        // both the controller and the fragment unchanged.
        if (topsFragment != null && topsFragment.isAdded()) {
            this.roomInfo = roomInfo;
            topsFragment.setRoomInfo(roomInfo);
        }
    }

    public static class TopsTabPage implements TabPagerAdapter2.TabItem {
        BiliLiveRoomInfo roomInfo;

        LiveTopsFragment fragment;

        public TopsTabPage(BiliLiveRoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }

        @Override
        public int getTabId() {
            return 23;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.tab_room_top);
        }

        @Override
        public TabPagerAdapter2.TabFragment createFragment() {
            // Builds the fragment lazily and caches it, so repeated calls return the same
            // instance.
            if (fragment == null) {
                fragment = LiveTopsFragment.newInstance(roomInfo);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(Context context) {
            return getTitle(context);
        }
    }
}
