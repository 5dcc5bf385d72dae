package app.live.ui;

/** The tab pages of a pager, under the name some pages use: the same pages TabPagerAdapter2 shows. */
public final class PagerTabs {
    private PagerTabs() {
    }

    public interface TabListener extends TabPagerAdapter2.TabFragment {
    }

    public interface TabFragment extends TabPagerAdapter2.TabFragment {
    }
}
