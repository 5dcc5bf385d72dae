/*
 * Feeds a view pager with one ColumnRankFragment per ColumnRankCategory. The fragments are built
 * up front in the constructor, so the fragment list and the category list stay index-aligned. Page
 * count and titles come from the categories, and pages come from the fragment list.
 * getItemPosition maps a fragment back to its page by finding its rankId among the categories,
 * which tells the pager where to keep the page or, with POSITION_NONE, to drop it when the data
 * set changes.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bilibili.column.api.ColumnRankCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter2 extends SafeStatePagerAdapter {
    private List<Fragment> fragments;
    private List<ColumnRankCategory> categories;


    private int indexOfId(int id) {
        for (int i = 0; i < categories.size(); i++) {
            ColumnRankCategory category = categories.get(i);
            if (category.id == id) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Same lookup as indexOfId but tolerant of a null or empty list, in which case it returns -1.
     * With duplicate ids the first match wins, e.g. ids [3, 5, 5] give 1 for id 5.
     */
    public int positionOfId(int id) {
        int position = -1;
        if (categories != null && !categories.isEmpty()) {
            for (int i = 0; i < categories.size(); i++) {
                ColumnRankCategory category = categories.get(i);
                if (id == category.id) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public CategoryPagerAdapter2(FragmentManager fm, @NonNull List<ColumnRankCategory> rankCategories) {
        super(fm);
        categories = rankCategories;
        fragments = new ArrayList<>();
        // One fragment per category in the same order, so getItem(i) always shows
        // categories.get(i).
        for (int i = 0; i < categories.size(); i++) {
            ColumnRankCategory category = categories.get(i);
            fragments.add(ColumnRankFragment.newInstance(category));
        }
    }

    public List<ColumnRankCategory> getCategories() {
        return categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // id stays -1 for any object that is not a ColumnRankFragment, so such objects map to
        // POSITION_NONE unless some category really has id -1.
        int id = -1;
        if (object instanceof ColumnRankFragment) {
            ColumnRankFragment fragment = (ColumnRankFragment) object;
            id = fragment.rankId;
        }
        int toIndex = indexOfId(id);
        if (toIndex < 0) {
            return POSITION_NONE;
        }
        return toIndex;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }


}
