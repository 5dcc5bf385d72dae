/*
 * Adds a single love-club tab for one room to a tab pager, then refreshes the pager and its tab
 * strip. setupTabs first looks for a fragment the FragmentManager may already hold under the
 * pager's generated name, so a restored fragment is reused. If none is found, LoveClubTab.getPage
 * creates one lazily from the room info.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import tv.danmaku.bili.widget.PagerSlidingTabStrip;

public class LoveClubTabHelper {
    private BiliLiveRoomInfo roomInfo;

    public LoveClubTabHelper(BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setupTabs(FragmentManager fragmentManager, TabPagerAdapter2 pagerAdapter, PagerSlidingTabStrip tabs) {
        LoveClubTab loveClubTab = new LoveClubTab(roomInfo);
        loveClubTab.fragment = (LoveClubFragment) fragmentManager.findFragmentByTag(
                TabPagerAdapter2.makeFragmentName(R.id.love_club_fragment, loveClubTab));
        pagerAdapter.addTab(loveClubTab);

        // Both the pager and the tab strip are told the tab set changed, so the new tab is
        // displayed.
        pagerAdapter.notifyDataSetChanged();
        tabs.notifyDataSetChanged();
    }

    public static class LoveClubTab implements TabPagerAdapter2.TabItem {
        LoveClubFragment fragment;
        BiliLiveRoomInfo roomInfo;

        public LoveClubTab(BiliLiveRoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }

        public int getWeight() {
            return 24;
        }

        @Override
        public CharSequence getTitleText(Context context) {
            return getTitle(context);
        }

        public String getTitle(Context context) {
            return context.getString(2131692559);
        }

        @Override
        public TabPagerAdapter2.TabFragment getPage() {
            // Creates the fragment only on first use, through the newInstance overload that takes
            // only the room info.
            if (fragment == null) {
                fragment = LoveClubFragment.newInstance(roomInfo);
            }
            return fragment;
        }
    }

}
