/*
 * Pages a ViewPager through a fixed sparse array of tag page views. Each page is added to the
 * container when instantiated and removed when destroyed, and the page view itself serves as the
 * key object.
 */
package app.live.ui;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class TagPagerAdapter extends BasePagerAdapter {
    private SparseArray<TagPage> pageViews;

    public TagPagerAdapter(SparseArray<TagPage> pages) {
        this.pageViews = pages;
    }

    @Override
    public int getCount() {
        if (this.pageViews == null) {
            return 0;
        }
        return this.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Looks the page up by key, so positions have to match the array's keys; a missing key
        // yields null.
        View page = (View) this.pageViews.get(position);
        container.addView(page, new ViewPager.LayoutParams());
        return page;
    }
}
