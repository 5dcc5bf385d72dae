package app.live.ui;

/** The tab pages of a pager, under a third name: the same pages TabPagerAdapter2 shows (see {@link PagerTabs}). */
public final class TabPager {
    private TabPager() {
    }

    public interface TabListener extends TabPagerAdapter2.TabFragment {
    }
}
