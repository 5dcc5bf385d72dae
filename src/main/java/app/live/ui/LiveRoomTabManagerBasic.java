/*
 * A tab manager with only chat and info as fixed tabs. setupTabs must be called first to store the
 * adapter and strip, and it reuses fragments found by tag in the FragmentManager. updateTopTabs
 * inserts one tab for each new mTopList type, starting at index 1 between chat and info, and
 * records the types in operationTabs to avoid duplicates. Fragments are created through the
 * newInstance overloads without the boolean flag, and no room info is passed to fragments after
 * they are created.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.bili.widget.PagerSlidingTabStrip;

public class LiveRoomTabManagerBasic {
    private BiliLiveRoomInfo roomInfo;
    private TabPagerAdapter2 tabAdapter;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Keyed by OperationType.mType; an entry means that type's tab is already inserted.
     */
    private Map<String, LegacyOperationTab> operationTabs = new HashMap<>();

    public LiveRoomTabManagerBasic(BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void refreshReloadableTabs() {
        int count = tabAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment f = tabAdapter.getItem(i);
            if (f != null && f instanceof LiveRoomTabCallbacks.Refreshable) {
                ((LiveRoomTabCallbacks.Refreshable)f).refresh();
            }
        }
    }

    /**
     * Only two tabs are added here, chat then info; the operation tabs come later from
     * updateTopTabs.
     */
    public void setupTabs(FragmentManager fm, TabPagerAdapter2 adapter, PagerSlidingTabStrip tabStrip) {
        tabAdapter = adapter;
        this.tabStrip = tabStrip;

        LegacyChatTab chatTab = new LegacyChatTab(roomInfo.mRoomId);
        chatTab.tabFragment = (LiveFeedRankFragment) fm.findFragmentByTag(TabPagerAdapter2.makeTag(R.id.view_pager, chatTab));
        LegacyInfoTab infoTab = new LegacyInfoTab(roomInfo.mRoomId);
        infoTab.tabFragment = (LiveFansRankFragment) fm.findFragmentByTag(TabPagerAdapter2.makeTag(R.id.view_pager, infoTab));

        tabAdapter.addTab(chatTab);
        tabAdapter.addTab(infoTab);
        tabStrip.notifyDataSetChanged();
        tabAdapter.notifyDataSetChanged();
    }

    public void updateTopTabs(FragmentManager fm, BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (this.roomInfo.mTopList != null && this.roomInfo.mTopList.size() > 0) {
            // With mTopList [A, B] on the first call, A goes to 1 and B to 2, giving chat, A, B,
            // info. A later call that adds C inserts it at 1 again, because pos grows only on an
            // insert.
            int pos = 1; // after chat tab
            for (int i = 0; i < this.roomInfo.mTopList.size(); i++) {
                BiliLiveRoomInfo.OperationType operationType = this.roomInfo.mTopList.get(i);
                // The map is filled inside the loop, so a type repeated in the same list is
                // inserted once.
                boolean added = operationTabs.get(operationType.mType) != null;
                if (!added) {
                    LegacyOperationTab tab = new LegacyOperationTab(operationType, this.roomInfo.mRoomId, i);
                    tab.tabFragment = (OperationRankFragment) fm.findFragmentByTag(TabPagerAdapter2.makeTag(R.id.view_pager, tab));
                    tabAdapter.addTab(pos++, tab);
                    operationTabs.put(operationType.mType, tab);
                }
            }
            tabStrip.notifyDataSetChanged();
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only fragments already added to their host are reloaded with loadData(true).
     */
    public void notifyFragmentsVisible() {
        int count = tabAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment f = tabAdapter.getItem(i);
            if (f != null && f instanceof BaseLiveRankFragment && f.isAdded()) {
                ((BaseLiveRankFragment)f).loadData(true);
            }
        }
    }

    public void scrollFragmentsToTop() {
        int count = tabAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment f = tabAdapter.getItem(i);
            if (f != null && f instanceof LiveRoomTabCallbacks.Scrollable) {
                ((LiveRoomTabCallbacks.Scrollable)f).scrollToTop();
            }
        }
    }

    static class LegacyChatTab implements TabPagerAdapter2.TabItem {
        int roomId;
        LiveFeedRankFragment tabFragment;

        public LegacyChatTab(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public int getTabId() {
            // Same ids as the fuller manager: 18 for chat and 19 for info, while operation tabs
            // count down from 16.
            return 18;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.live_tab_chat);
        }

        /**
         * Creates the fragment only when setupTabs found none under the tag, then returns that
         * same instance on later calls.
         */
        @Override
        public TabPagerAdapter2.TabFragment createPage() {
            if (tabFragment == null) {
                tabFragment = LiveFeedRankFragment.newInstance(roomId);
            }
            return tabFragment;
        }

        @Override
        public CharSequence getTitleText(Context context) {
            return getTitle(context);
        }
    }

    static class LegacyInfoTab implements TabPagerAdapter2.TabItem {
        int roomId;
        LiveFansRankFragment tabFragment;

        public LegacyInfoTab(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public int getTabId() {
            return 19;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.live_tab_info);
        }

        @Override
        public TabPagerAdapter2.TabFragment createPage() {
            if (tabFragment == null) {
                tabFragment = LiveFansRankFragment.newInstance(roomId);
            }
            return tabFragment;
        }

        @Override
        public CharSequence getTitleText(Context context) {
            return getTitle(context);
        }
    }

    /**
     * Tab for one mTopList entry; its id and title follow the entry's index and mName.
     */
    static class LegacyOperationTab implements TabPagerAdapter2.TabItem {
        OperationRankFragment tabFragment;
        BiliLiveRoomInfo.OperationType operationType;
        int roomId;
        int position;

        public LegacyOperationTab(BiliLiveRoomInfo.OperationType type, int roomId, int position) {
            this.operationType = type;
            this.roomId = roomId;
            this.position = position;
        }

        @Override
        public int getTabId() {
            // Position 0 gives 16 and position 2 gives 14, so these ids stay below the fixed 18
            // and 19.
            return 16 - position;
        }

        @Override
        public String getTitle(Context context) {
            return operationType.mName;
        }

        @Override
        public TabPagerAdapter2.TabFragment createPage() {
            if (tabFragment == null) {
                tabFragment = OperationRankFragment.newInstance(operationType, roomId);
            }
            return tabFragment;
        }

        @Override
        public CharSequence getTitleText(Context context) {
            return getTitle(context);
        }
    }
}
