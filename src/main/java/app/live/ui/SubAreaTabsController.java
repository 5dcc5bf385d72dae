/*
 * Builds four fixed tabs for parent areas 1 to 4 and routes deselection of a sub-area to the tab
 * whose parent id matches. setup must run first: it creates the tab items, reattaches fragments
 * the FragmentManager still holds under the adapter's tags, adds the tabs, and refreshes the strip
 * and the adapter. Each tab creates its LabelCategoryFragment lazily from the tab's type.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveNewArea;

import tv.danmaku.bili.widget.PagerSlidingTabStrip;

public class SubAreaTabsController {
    private TabPagerAdapter2 pagerAdapter;
    private PagerSlidingTabStrip tabStrip;

    static class TabItem implements TabPagerAdapter2.TabItem {
        /**
         * Null until getFragment is called or setup finds an existing fragment under the tab's
         * tag; reusing that fragment avoids a second one for the same tab after a restore.
         */
        LabelCategoryFragment fragment;
        /**
         * Serves both as the tab id and as the parent area id passed to
         * LabelCategoryFragment.newInstance.
         */
        int type;
        String title;

        public TabItem(String title, int type) {
            this.title = title;
            this.type = type;
        }

        public CharSequence getTitleText(Context context) {
            return getTitle(context);
        }

        public int getId() {
            return this.type;
        }

        public String getTitle(Context context) {
            return this.title;
        }

        public TabPagerAdapter2.TabFragment getFragment() {
            if (this.fragment == null) {
                this.fragment = LabelCategoryFragment.newInstance(this.type);
            }
            return this.fragment;
        }
    }

    public void setup(FragmentManager fm, TabPagerAdapter2 adapter, PagerSlidingTabStrip strip) {
        this.pagerAdapter = adapter;
        this.tabStrip = strip;
        TabItem chatTab = new TabItem(AppContextHolder.getApplication().getString(2131692288), 1);
        // The cast expects any fragment under this tag to be a LabelCategoryFragment; a null
        // result means the tab creates one when first asked.
        chatTab.fragment = (LabelCategoryFragment) fm.findFragmentByTag(TabPagerAdapter2.getFragmentTag(2131298182, chatTab));
        TabItem shoutTab = new TabItem(AppContextHolder.getApplication().getString(2131692289), 2);
        shoutTab.fragment = (LabelCategoryFragment) fm.findFragmentByTag(TabPagerAdapter2.getFragmentTag(2131298182, shoutTab));
        TabItem ingRoomTab = new TabItem(AppContextHolder.getApplication().getString(2131692290), 3);
        ingRoomTab.fragment = (LabelCategoryFragment) fm.findFragmentByTag(TabPagerAdapter2.getFragmentTag(2131298182, ingRoomTab));
        TabItem audioTab = new TabItem(AppContextHolder.getApplication().getString(2131692291), 4);
        audioTab.fragment = (LabelCategoryFragment) fm.findFragmentByTag(TabPagerAdapter2.getFragmentTag(2131298182, audioTab));
        this.pagerAdapter.addTab(chatTab);
        this.pagerAdapter.addTab(shoutTab);
        this.pagerAdapter.addTab(ingRoomTab);
        this.pagerAdapter.addTab(audioTab);
        this.tabStrip.notifyDataSetChanged();
        this.pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Stops at the first tab whose fragment reports the same parent id, so a sub-area with
     * parent_id 3 goes to the third tab; if no tab matches, nothing happens.
     */
    public void updateSubArea(BiliLiveNewArea.SubArea area) {
        int N = this.pagerAdapter.getCount();
        for (int i = 0; i < N; i++) {
            Fragment item = this.pagerAdapter.getItem(i);
            if (item != null && (item instanceof LabelCategoryFragment) && area.parent_id == ((LabelCategoryFragment) item).getPosition()) {
                ((LabelCategoryFragment) item).deselectSubArea(area);
                return;
            }
        }
    }
}
