/*
 * Feeds a ViewPager with one page for a category followed by one page per child category. Position
 * 0 maps to the category itself and gets a CinemaHomeFragment with an empty title. Position i
 * above 0 maps to child i-1 and gets a CinemaCommonFragment titled with the child's type name.
 * Each page's item id is its tid, so a tid can be turned back into a position by scanning. After
 * clear() the adapter reports zero pages.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import tv.danmaku.bili.category.CategoryMeta;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private CategoryMeta category;

    public CategoryPagerAdapter(FragmentManager fm, @NonNull CategoryMeta category) {
        super(fm);
        this.category = category;
        // Copied at construction, so it still holds the root tid after clear() drops the category.
        tid = category.mTid;
    }

    // Position 0 is the category itself, the rest are its children.
    private CategoryMeta getMetaAt(int i) {
        // Positions at or past getCount() fall outside the children list and throw; callers must
        // stay within the count.
        return i == 0 ? category : category.getChildren().get(i - 1);
    }

    /**
     * Linear scan, so with duplicate tids the lowest position wins. An unknown tid yields
     * POSITION_NONE. After clear() the count is 0, so this returns POSITION_NONE without touching
     * the null category.
     */
    protected int findPositionByTid(int tid) {
        for (int i = 0; i < getCount(); i++) {
            if (getMetaAt(i).mTid == tid) {
                return i;
            }
        }
        return PagerAdapter.POSITION_NONE;
    }

    public void clear() {
        category = null;
    }

    int tid;

    public int getPositionForTid(final int tid) {
        return findPositionByTid(tid);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (category != null) {
            clear();
        }
    }

    @Override
    public int getCount() {
        // The +1 is the root page at position 0.
        return category == null ? 0 : category.size() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        CategoryMeta meta = getMetaAt(position);
        // Identity comparison: only position 0 returns the category object itself.
        return meta == category ? new CinemaHomeFragment() : new CinemaCommonFragment();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds fragment tags from this id, so two pages sharing a tid would
        // share a cached fragment.
        return getMetaAt(position).mTid;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CategoryMeta c = getMetaAt(position);
        return c == category ? "" : c.mTypeName;
    }
}
