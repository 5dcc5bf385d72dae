/*
 * Pager adapter whose pages come from an ordered list of PageItem, each supplying a page id, a
 * title and a fragment factory. getItem builds a fresh fragment through the page's factory, and
 * getItemId returns the page id, so pages are told apart by id rather than by position. addPage
 * only changes the list and does not notify the pager.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    Context context;
    List<PageItem> pages;

    public interface PageItem {
        int getPageId();
        CharSequence getTitle(Context context);
        FragmentFactory getFactory();
    }

    public interface FragmentFactory {
        Fragment createFragment();
    }

    public interface TabFragment extends TabPagerAdapter2.TabFragment {
    }

    /**
     * Joins the decoded prefix, the index, a colon and the page id; index 2 with page id 7 gives
     * the prefix followed by "2:7".
     */
    public static String makeTag(int index, PageItem item) {
        return StringDecoder.decode(new byte[]{}) + index + ":" + item.getPageId();
    }

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        pages = new ArrayList<PageItem>();
    }

    public PageItem getPage(int index) {
        return pages.get(index);
    }

    public void addPage(int index, PageItem item) {
        // Inserting shifts the pages after index one place to the right; index must lie between 0
        // and the current size.
        pages.add(index, item);
    }

    public void addPage(PageItem item) {
        addPage(pages.size(), item);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getPage(position).getFactory().createFragment();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter keys its fragments by this id, so two pages with the same id would
        // share one fragment.
        return getPage(position).getPageId();
    }

    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        // A fragment keeps its position only when a page's factory is that very fragment object;
        // otherwise POSITION_NONE is returned, which lets the pager drop the fragment when it
        // refreshes.
        for (int i = 0; i < pages.size(); ++i) {
            PageItem item = getPage(i);
            if (item.getFactory() == fragment) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPage(position).getTitle(context);
    }
}
