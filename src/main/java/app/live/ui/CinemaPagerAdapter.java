/*
 * Supplies the cinema pager's pages: position 0 is the home fragment, and each later position n is
 * a category fragment for sub-item n-1 of the catalog list. The page count is the list size plus
 * one, and it drops to 0 after clearItems.
 */
package app.live.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bilibili.bangumi.ui.cinema.CinemaSubItem;

import java.util.List;

public class CinemaPagerAdapter extends FragmentPagerAdapter {
    /**
     * Read from the catalog once, when the adapter is created.
     */
    private List<CinemaSubItem> subItems = CinemaItemCatalog.getCinemaSubItems();

    public CinemaPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void clearItems() {
        this.subItems = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (subItems != null) {
            clearItems();
        }
    }

    @Override
    public int getCount() {
        // Example: 3 sub-items give 4 pages; after clearItems, 0.
        return subItems == null ? 0 : 1 + subItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new CinemaHomeFragment();
        }
        // Builds a new fragment on each call; FragmentPagerAdapter calls this only when no
        // fragment is already stored under the id from getItemId.
        return CinemaCommonFragment.newInstance(subItems.get(position - 1));
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so a page keeps its identity only while the sub-item order
        // stays fixed.
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The home page has a blank title; every other page shows its sub-item's title.
        if (position == 0) {
            return "";
        }
        return subItems.get(position - 1).title;
    }
}
