/*
 * Pager adapter with one page per column category, plus a leading page. The constructor inserts a
 * category with id 0 and an empty name at the front of the given list. It builds a
 * ColumnRecommendFragment for that first page and a ColumnCategoryListFragment for each other
 * category, and getItem returns them by index. getItemPosition maps a fragment back to its page
 * through its categoryId.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bilibili.column.api.Column;

import java.util.ArrayList;
import java.util.List;

public class ColumnCategoryPagerAdapter extends SafeStatePagerAdapter {

    private List<Column.Category> categories;
    private List<Fragment> fragments;

    public ColumnCategoryPagerAdapter(FragmentManager fm, @NonNull List<Column.Category> categories) {
        super(fm);
        this.categories = categories;

        Column.Category category = new Column.Category();
        category.id = 0;
        category.name = "";
        // The insertion changes the caller's own list, so the extra entry appears there at index 0
        // and every real category shifts up by one.
        this.categories.add(0, category);

        fragments = new ArrayList<>();
        for (int i = 0; i < this.categories.size(); i++) {
            if (i == 0) {
                fragments.add(ColumnRecommendFragment.newInstance(this.categories.get(i)));
            } else {
                fragments.add(ColumnCategoryListFragment.newInstance(this.categories.get(i)));
            }
        }
    }

    /**
     * Returns the first index whose id matches, or -1.
     */
    private int indexOfCategoryId(int id) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 通过id获取index
     * @param id id
     * @return -1 or index
     */
    public int getPositionById(int id) {
        // Index 0 holds the inserted id 0 category, so looking up 0 returns 0. Example: given
        // categories with ids 5 and 7, the list becomes 0, 5, 7 and id 7 gives 2.
        if (categories == null || categories.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (id == categories.get(i).id) {
                return i;
            }
        }
        return -1;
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
        // A fragment of any other type keeps id -1, which yields POSITION_NONE unless some
        // category has id -1.
        int categoryId = -1;
        if (object instanceof ColumnCategoryListFragment) {
            categoryId = ((ColumnCategoryListFragment) object).categoryId;
        } else if (object instanceof ColumnRecommendFragment) {
            categoryId = ((ColumnRecommendFragment) object).categoryId;
        }
        int p = indexOfCategoryId(categoryId);
        if (p < 0) {
            return POSITION_NONE;
        } else {
            return p;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }
}
