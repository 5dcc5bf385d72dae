/*
 * Fills a paged tab strip for the live room. setup registers three fixed tabs in the order bottom,
 * list, shield, and addOperationTabs later inserts one ranking tab per operation type of the room.
 * Each tab item first takes a fragment the FragmentManager already holds under the tab's tag, and
 * otherwise creates its fragment in getPage when first asked. setup must run before
 * addOperationTabs, which uses the pager manager and tab strip that setup stores. The tabs map
 * remembers operation tabs by type, so repeated room updates add only new types.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.bilibili.bilibililive.api.entity.LiveRoomInfo;
import com.bilibili.bilibililive.uibase.widget.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

/**
 * controller , adds tabs to the pager
 */

public class LiveTabsController {

    private int tabLimit;
    private PagerSlidingTabStrip tabStrip;
    private DialogHelper2 pagerManager;

    private Map<String, OperationRankTab> tabs = new HashMap<>();

    public LiveTabsController(int tabLimit) {
        this.tabLimit = tabLimit;
    }

    public void setup(FragmentManager fragmentManager,
                      DialogHelper2 pagerManager,
                      PagerSlidingTabStrip tabStrip) {
        this.pagerManager = pagerManager;
        this.tabStrip = tabStrip;

        BottomTab bottomTab = new BottomTab(tabLimit);
        // findFragmentByTag returns null when no fragment has that tag, for example on first
        // creation. A fragment that is already there is reused instead of being duplicated.
        bottomTab.fragment = (BottomTabFragment) fragmentManager.findFragmentByTag(DialogHelper2.getFragmentTag(2131298873, bottomTab));

        ShieldTab shieldTab = new ShieldTab();
        shieldTab.fragment = (ShieldTabFragment) fragmentManager.findFragmentByTag(DialogHelper2.getFragmentTag(2131298873, shieldTab));

        ListTab listTab = new ListTab(tabLimit);
        listTab.fragment = (ListTabFragment) fragmentManager.findFragmentByTag(DialogHelper2.getFragmentTag(2131298873, listTab));

        pagerManager.addTab(bottomTab);
        pagerManager.addTab(listTab);
        pagerManager.addTab(shieldTab);

        pagerManager.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    public void addOperationTabs(FragmentManager fragmentManager,
                                 LiveRoomInfo data) {
        // A null or empty top list adds nothing and skips the notify calls.
        if (data.mTopList == null || data.mTopList.size() <= 0) {
            return;
        }

        // New operation tabs are inserted from index 1, after the bottom tab and before the list
        // tab. position advances only on an insert, so types already present leave no gaps. For
        // example, a first update with types A and B yields bottom, A, B, list, shield.
        int position = 1;
        for (int i = 0; i < data.mTopList.size(); i++) {
            LiveRoomInfo.OperationType tab = data.mTopList.get(i);
            OperationRankTab lrt = tabs.get(tab.mType);
            boolean isExisted = lrt != null;
            if (!isExisted) {
                // The tab keeps i, its index in the top list, and getItemId turns it into the
                // tab's id.
                lrt = new OperationRankTab(tab, data.mRoomId, i);
                lrt.fragment = (LiveOPRankFragment) fragmentManager.findFragmentByTag(
                        DialogHelper2.getFragmentTag(2131298873, lrt));
                pagerManager.addTab(position++, lrt);
                tabs.put(tab.mType, lrt);
            }
        }
        tabStrip.notifyDataSetChanged();
        pagerManager.notifyDataSetChanged();
    }

    static class BottomTab implements DialogHelper2.TabItem {

        BottomTabFragment fragment;
        int limit;

        public BottomTab(int limit) {
            this.limit = limit;
        }

        @Override
        public CharSequence getPageTitle(Context context) {
            return getTitle(context);
        }

        @Override
        public DialogHelper2.TabListener getPage() {
            // Creates the fragment only when setup found none; later calls return the same
            // instance.
            if (fragment == null) {
                fragment = BottomTabFragment.newInstance(limit);
            }
            return fragment;
        }

        /**
         * Fixed id; the shield and list tabs use 19 and 20.
         */
        @Override
        public int getItemId() {
            return 18;
        }

        public String getTitle(Context context) {
            return context.getString(2131691334);
        }
    }

    static class ShieldTab implements DialogHelper2.TabItem {

        ShieldTabFragment fragment;

        @Override
        public CharSequence getPageTitle(Context context) {
            return getTitle(context);
        }

        @Override
        public DialogHelper2.TabListener getPage() {
            if (fragment == null) {
                fragment = ShieldTabFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public int getItemId() {
            return 19;
        }

        public String getTitle(Context context) {
            return context.getString(2131691708);
        }
    }

    static class ListTab implements DialogHelper2.TabItem {

        int limit;
        ListTabFragment fragment;

        public ListTab(int limit) {
            this.limit = limit;
        }

        @Override
        public CharSequence getPageTitle(Context context) {
            return getTitle(context);
        }

        @Override
        public DialogHelper2.TabListener getPage() {
            if (fragment == null) {
                fragment = ListTabFragment.newInstance(limit);
            }
            return fragment;
        }

        @Override
        public int getItemId() {
            return 20;
        }

        public String getTitle(Context context) {
            return context.getString(2131691315);
        }
    }

    /**
     * Tab for one operation ranking, holding what LiveOPRankFragment.newInstance needs to build
     * its page.
     */
    static class OperationRankTab implements DialogHelper2.TabItem {

        int roomId;
        LiveOPRankFragment fragment;
        LiveRoomInfo.OperationType operationType;
        /**
         * index in the room's top list.
         */
        int position;

        public OperationRankTab(LiveRoomInfo.OperationType operationType,
                                int roomId, int position) {
            this.operationType = operationType;
            this.roomId = roomId;
            this.position = position;
        }

        @Override
        public CharSequence getPageTitle(Context context) {
            return getTitle(context);
        }

        @Override
        public DialogHelper2.TabListener getPage() {
            if (fragment == null) {
                fragment = LiveOPRankFragment.newInstance(operationType, roomId);
            }
            return fragment;
        }

        @Override
        public int getItemId() {
            // Ids count down from 16 by top-list index, so index 0 gives 16 and index 2 gives 14.
            // Non-negative indexes therefore stay below the fixed ids 18 to 20.
            return 16 - position;
        }

        public String getTitle(Context context) {
            // The title comes from the operation type rather than from a string resource.
            return operationType.mName;
        }
    }
}
