/*
 * Builds and updates the tab pages of a live room pager. setupTabs must run first: it stores the
 * adapter and tab strip that every other method uses. It then adds four fixed tabs, each reusing a
 * fragment already registered under its tag before createPage would build one. updateTopTabs
 * inserts one operation tab for each new mTopList type and records the types in operationTabs, so
 * repeat calls add no tab twice. The remaining methods walk the adapter's items and pass refresh,
 * reload, scroll or room info to the fragments whose type supports it.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.bili.widget.PagerSlidingTabStrip;

public class LiveRoomTabManager {
    private BiliLiveRoomInfo roomInfo;
    private TabPagerAdapter2 tabAdapter;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Keyed by OperationType.mType; an entry means the tab for that type is already in the
     * adapter.
     */
    private Map<String, OperationTab> operationTabs = new HashMap<>();

    public LiveRoomTabManager(BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Calls refresh on every item that implements Refreshable; tabAdapter is null until setupTabs
     * has run.
     */
    public void refreshReloadableTabs() {
        int count = tabAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment f = tabAdapter.getItem(i);
            if (f != null && f instanceof LiveRoomTabCallbacks.Refreshable) {
                ((LiveRoomTabCallbacks.Refreshable)f).refresh();
            }
        }
    }

    public void setupTabs(FragmentManager fm, TabPagerAdapter2 adapter, PagerSlidingTabStrip tabStrip) {
        tabAdapter = adapter;
        this.tabStrip = tabStrip;

        // findFragmentByTag returns null when no fragment holds that tag, and createPage then
        // builds a new one; otherwise the found instance is reused.
        ChatTab chatTab = new ChatTab(roomInfo.mRoomId);
        chatTab.tabFragment = (LiveFeedRankFragment) fm.findFragmentByTag(TabPagerAdapter2.makeTag(R.id.view_pager, chatTab));
        InfoTab infoTab = new InfoTab(roomInfo.mRoomId);
        infoTab.tabFragment = (LiveFansRankFragment) fm.findFragmentByTag(TabPagerAdapter2.makeTag(R.id.view_pager, infoTab));
        FansTab fansTab = new FansTab(roomInfo);
        fansTab.fansFragment = (GuardRankFragment) fm.findFragmentByTag(TabPagerAdapter2.makeTag(R.id.view_pager, fansTab));
        RankTab rankTab = new RankTab(roomInfo);
        rankTab.rankFragment = (LoveClubFragment) fm.findFragmentByTag(TabPagerAdapter2.makeTag(R.id.view_pager, rankTab));

        // The order of these calls fixes the tab order: chat, info, fans, rank.
        tabAdapter.addTab(chatTab);
        tabAdapter.addTab(infoTab);
        tabAdapter.addTab(fansTab);
        tabAdapter.addTab(rankTab);
        tabStrip.notifyDataSetChanged();
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * roomInfo must be non-null, because mTopList is read from it before any check.
     */
    public void updateTopTabs(FragmentManager fm, BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (this.roomInfo.mTopList != null && this.roomInfo.mTopList.size() > 0) {
            // With mTopList [A, B] on the first call, A goes to 2 and B to 3, giving chat, info,
            // A, B, fans, rank. A later list [A, C] skips A and inserts C at 2, because pos
            // advances only on an insert.
            int pos = 2; // after chat tab and info tab
            for (int i = 0; i < this.roomInfo.mTopList.size(); i++) {
                BiliLiveRoomInfo.OperationType operationType = this.roomInfo.mTopList.get(i);
                // The map is updated inside the loop, so a type that appears twice in one list is
                // added once.
                boolean added = operationTabs.get(operationType.mType) != null;
                if (!added) {
                    // The tab id comes from i, the entry's index in mTopList, not from pos.
                    OperationTab tab = new OperationTab(operationType, this.roomInfo.mRoomId, i);
                    tab.tabFragment = (OperationRankFragment) fm.findFragmentByTag(TabPagerAdapter2.makeTag(R.id.view_pager, tab));
                    tabAdapter.addTab(pos++, tab);
                    operationTabs.put(operationType.mType, tab);
                }
            }
            tabStrip.notifyDataSetChanged();
            tabAdapter.notifyDataSetChanged();
        }
        // Every GuardRankFragment in the adapter receives updateRoomInfo, even when no tab was
        // added.
        int count = tabAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment f = tabAdapter.getItem(i);
            if (f != null && f instanceof GuardRankFragment) {
                if (this.roomInfo != null) {
                    ((GuardRankFragment)f).updateRoomInfo(this.roomInfo);
                }
            }
        }
    }

    /**
     * Unlike updateTopTabs, this stops at the first GuardRankFragment and calls refreshRoomInfo on
     * it.
     */
    public void updateRoomInfo(BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        int count = tabAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment f = tabAdapter.getItem(i);
            if (f != null && f instanceof GuardRankFragment) {
                ((GuardRankFragment)f).refreshRoomInfo(this.roomInfo);
                break;
            }
        }
    }

    /**
     * Only fragments already added to their host reload, through loadData(true); the others are
     * skipped.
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

    static class ChatTab implements TabPagerAdapter2.TabItem {
        int roomId;
        LiveFeedRankFragment tabFragment;

        public ChatTab(int roomId) {
            this.roomId = roomId;
        }

        @Override
        public int getTabId() {
            // The fixed ids 18, 19, 22 and 24 stay clear of operation tab ids, which count down
            // from 16.
            return 18;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.live_tab_chat);
        }

        /**
         * Builds the fragment on first use, unless setupTabs injected a found one, and returns the
         * same instance on every later call.
         */
        @Override
        public TabPagerAdapter2.TabFragment createPage() {
            if (tabFragment == null) {
                tabFragment = LiveFeedRankFragment.newInstance(roomId, true);
            }
            return tabFragment;
        }

        @Override
        public CharSequence getTitleText(Context context) {
            return getTitle(context);
        }
    }

    static class InfoTab implements TabPagerAdapter2.TabItem {
        int roomId;
        LiveFansRankFragment tabFragment;

        public InfoTab(int roomId) {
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
                tabFragment = LiveFansRankFragment.newInstance(roomId, true);
            }
            return tabFragment;
        }

        @Override
        public CharSequence getTitleText(Context context) {
            return getTitle(context);
        }
    }

    /**
     * Gives GuardRankFragment the room info held at construction; later room info reaches the
     * fragment through the manager's updateTopTabs and updateRoomInfo.
     */
    public static class FansTab implements TabPagerAdapter2.TabItem {
        BiliLiveRoomInfo roomInfo;
        GuardRankFragment fansFragment;

        public FansTab(BiliLiveRoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }

        @Override
        public int getTabId() {
            return 22;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.live_tab_fans);
        }

        @Override
        public TabPagerAdapter2.TabFragment createPage() {
            if (fansFragment == null) {
                fansFragment = GuardRankFragment.newInstance(roomInfo, true);
            }
            return fansFragment;
        }

        @Override
        public CharSequence getTitleText(Context context) {
            return getTitle(context);
        }
    }

    public static class RankTab implements TabPagerAdapter2.TabItem {
        BiliLiveRoomInfo roomInfo;
        /**
         * May be set by setupTabs from the FragmentManager before createPage runs.
         */
        LoveClubFragment rankFragment;

        public RankTab(BiliLiveRoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }

        @Override
        public int getTabId() {
            return 24;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.live_tab_rank_2);
        }

        @Override
        public TabPagerAdapter2.TabFragment createPage() {
            if (rankFragment == null) {
                rankFragment = LoveClubFragment.newInstance(roomInfo, true);
            }
            return rankFragment;
        }

        @Override
        public CharSequence getTitleText(Context context) {
            return getTitle(context);
        }
    }

    /**
     * Tab for one mTopList entry; position is the entry's index in the list it came from.
     */
    static class OperationTab implements TabPagerAdapter2.TabItem {
        OperationRankFragment tabFragment;
        BiliLiveRoomInfo.OperationType operationType;
        int roomId;
        int position;

        public OperationTab(BiliLiveRoomInfo.OperationType type, int roomId, int position) {
            this.operationType = type;
            this.roomId = roomId;
            this.position = position;
        }

        @Override
        public int getTabId() {
            // Position 0 gives 16 and position 3 gives 13.
            return 16 - position;
        }

        @Override
        public String getTitle(Context context) {
            // The title is the entry's mName rather than a string resource.
            return operationType.mName;
        }

        @Override
        public TabPagerAdapter2.TabFragment createPage() {
            if (tabFragment == null) {
                tabFragment = OperationRankFragment.newInstance(operationType, roomId, true);
            }
            return tabFragment;
        }

        @Override
        public CharSequence getTitleText(Context context) {
            return getTitle(context);
        }
    }
}
