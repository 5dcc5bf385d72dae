package app.live.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, one per tab item: the item gives the tab's id, its title and its fragment.
 * A tab's fragment is tagged as FragmentPagerAdapter tags it, so a restored one is found again by makeTag.
 */
public class TabPagerAdapter2 extends FragmentPagerAdapter {

    /** A tab's page: the fragment it shows. */
    public interface TabFragment extends app.live.ui.TabFragment {
        default Fragment asFragment() {
            return getFragment();
        }
    }

    /** A tab's page, under the name some pages use. */
    public interface ViewProvider extends TabFragment {
    }

    /**
     * One tab. Its implementors write its three parts under several names; each name hands on
     * to the next until it reaches the one an implementor wrote.
     */
    public interface TabItem {
        default int getTabId() {
            return getId();
        }

        default int getId() {
            return getPageType();
        }

        default int getPageType() {
            return getWeight();
        }

        default int getWeight() {
            return getTabId();
        }

        default CharSequence getPageTitle(Context context) {
            return getTitleText(context);
        }

        default CharSequence getTitleText(Context context) {
            return getTitle(context);
        }

        default CharSequence getTitle(Context context) {
            return getPageTitle(context);
        }

        default app.live.ui.TabFragment createFragment() {
            return createPage();
        }

        default app.live.ui.TabFragment createPage() {
            return getPage();
        }

        default app.live.ui.TabFragment getPage() {
            return getFragment();
        }

        default app.live.ui.TabFragment getFragment() {
            return createFragment();
        }
    }

    private final Context context;
    private final List<TabItem> tabs = new ArrayList<>();

    public TabPagerAdapter2(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public static String makeTag(int viewId, TabItem item) {
        return "android:switcher:" + viewId + ":" + item.getTabId();
    }

    public static String getFragmentTag(int viewId, TabItem item) {
        return makeTag(viewId, item);
    }

    public static String makeFragmentTag(int viewId, TabItem item) {
        return makeTag(viewId, item);
    }

    public static String makeFragmentName(int viewId, TabItem item) {
        return makeTag(viewId, item);
    }

    public void addTab(TabItem item) {
        tabs.add(item);
    }

    public void addTab(int index, TabItem item) {
        tabs.add(Math.min(index, tabs.size()), item);
    }

    public void addPage(TabItem item) {
        addTab(item);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).createFragment().getFragment();
    }

    @Override
    public long getItemId(int position) {
        return tabs.get(position).getTabId();
    }

    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).createFragment().getFragment() == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getPageTitle(context);
    }
}
