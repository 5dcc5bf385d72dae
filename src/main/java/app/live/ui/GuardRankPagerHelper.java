/*
 * Adds the guard ranking tab to a tab pager and forwards room info changes to that tab's fragment.
 * attach first looks for a fragment already registered under the page's tag, so a recreated screen
 * reuses it; if none is found, the page creates one on demand. It then registers the page,
 * refreshes the adapter and tab strip, and keeps the fragment reference. updateRoomInfo only
 * passes the values on, while refresh also updates the fragment's guard button.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import app.live.ui.TabPagerAdapter2.TabItem;
import app.live.ui.TabPagerAdapter2.ViewProvider;
import tv.danmaku.bili.widget.PagerSlidingTabStrip;

public class GuardRankPagerHelper {
    private BiliLiveRoomInfo roomInfo;
    private GuardRankFragment fragment;

    public GuardRankPagerHelper(BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void attach(FragmentManager fragmentManager, TabPagerAdapter2 adapter, PagerSlidingTabStrip pagerStrip) {
        GuardRankPage page = new GuardRankPage(roomInfo);
        // A fragment restored by the FragmentManager is reused here; if none exists, this stays
        // null and getFragment builds a new one.
        page.fragment = (GuardRankFragment)fragmentManager.findFragmentByTag(TabPagerAdapter2.getFragmentTag(2131298873, page));
        adapter.addPage(page);
        adapter.notifyDataSetChanged();
        pagerStrip.notifyDataSetChanged();
        this.fragment = (GuardRankFragment) page.getFragment().asFragment();
    }

    public void updateRoomInfo(BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // A null roomInfo is stored but not forwarded to the fragment.
        if (this.fragment != null && this.roomInfo != null) {
            this.fragment.updateRoomInfo(roomInfo);
        }

    }

    public void refresh(BiliLiveRoomInfo roomInfo) {
        // Does nothing before attach, because the fragment reference is only set there.
        if (this.fragment != null) {
            this.fragment.refreshRoomInfo(roomInfo);
        }

    }

    public static class GuardRankPage implements TabItem {
        BiliLiveRoomInfo roomInfo;
        GuardRankFragment fragment;

        public GuardRankPage(BiliLiveRoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }

        public int getPageType() {
            // Fixed page type returned for this tab on every call.
            return 22;
        }

        public String getTitle(Context context) {
            return context.getString(2131691369);
        }

        public ViewProvider getFragment() {
            // Created on first request and returned unchanged afterwards, so attach and the pager
            // share one instance.
            if (this.fragment == null) {
                this.fragment = GuardRankFragment.newInstance(this.roomInfo);
            }
            return this.fragment;
        }

        public CharSequence getPageTitle(Context context) {
            return this.getTitle(context);
        }
    }
}
