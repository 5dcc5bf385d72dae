/*
 * Builds a tabbed screen from the list a subclass returns in getTabs. onCreate wraps each TabInfo
 * in a TabPage, adds the pages to a DialogHelper2 adapter and hands that adapter to the view pager
 * and the tab strip. Each TabPage creates its fragment lazily from the stored class name, unless
 * onCreate already found a fragment that the FragmentManager restored under the page's tag. The
 * selected page index is written to the instance-state bundle and read back on recreation.
 */
package app.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public abstract class BaseTabActivity extends PagerTabActivity {

    /**
     * Pairs one TabInfo with its index; the index fixes the tab id, and the fragment is cached
     * after the first lookup.
     */
    public static class TabPage implements DialogHelper2.TabItem {

        private TabInfo tabInfo;
        private DialogHelper2.TabListener fragment;
        private Context context;
        private int position;

        public TabPage(Context context, TabInfo tabInfo, int position) {
            this.context = context;
            this.tabInfo = tabInfo;
            this.position = position;
        }

        public String getTitleText(Context context) {
            return tabInfo.title;
        }

        @Override
        public DialogHelper2.TabListener getFragment() {
            // Instantiates by class name only on the first call and returns the cached instance
            // afterwards; throws when the class does not implement DialogHelper2.TabListener.
            if (fragment == null) {
                Fragment delegate = Fragment.instantiate(context, tabInfo.fragmentClass);
                if (delegate instanceof DialogHelper2.TabListener) {
                    fragment = (DialogHelper2.TabListener) delegate;
                } else {
                    throw new RuntimeException(StringDecoder.decode(new byte[]{}));
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(Context context) {
            return getTitleText(context);
        }

        @Override
        public int getTabId() {
            // Tab ids are offset by 16, so the page at index 2 gets id 18.
            return 16 + position;
        }
    }

    /**
     * Holds a fragment class name and a title; the fields are package-private so TabPage reads
     * them directly.
     */
    public static class TabInfo {
        String fragmentClass;
        String title;

        public TabInfo(String fragmentClass, String title) {
            this.fragmentClass = fragmentClass;
            this.title = title;
        }
    }

    private static final String tagKey = StringDecoder.decode(new byte[]{});
    private int currentPage = 0;

    protected abstract List<TabInfo> getTabs();

    protected abstract int configureToolbarScroll();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        // ActionBar.setTitle(int) takes a string resource id, so configureToolbarScroll must
        // return one.
        getSupportActionBar().setTitle(configureToolbarScroll());
        setShadowEnabled(false);
        setHomeAsUpEnabled(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        tabStrip.setShouldExpand(true);
        DialogHelper2 adapter = new DialogHelper2(this, getSupportFragmentManager());
        List<TabInfo> tabInfos = getTabs();
        for (int i = 0; i < tabInfos.size(); i++) {
            TabPage page = new TabPage(this, tabInfos.get(i), i);
            // Looks up a fragment the FragmentManager already restored under this page's tag, so
            // getFragment reuses it instead of instantiating a second copy.
            String tagName = DialogHelper2.getFragmentTag(R.id.tab_container, page);
            Fragment fragment = fragmentManager.findFragmentByTag(tagName);
            if (fragment instanceof DialogHelper2.TabListener) {
                page.fragment = (DialogHelper2.TabListener) fragment;
            }

            adapter.addPage(page);
        }
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);

        // Restores the saved page index, 0 when the key is absent.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(StringDecoder.decode(new byte[]{}), 0);
            viewPager.setCurrentItem(currentPage);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(StringDecoder.decode(new byte[]{}), currentPage);
    }
}
