/*
 * Hosts a row of tabbed pages in a ViewPager and keeps a message-count badge on each tab.
 * Subclasses supply the page entries through createPages, and onCreate turns them into an indexer
 * that maps each page class to its tab position. onViewCreated wires the pager adapter and the tab
 * strip; the strip is added to a separate container handed in through attach. Badge counts arrive
 * from holders, from pages and from holder tasks run on resume or sign-in. The count is stored per
 * page class in pageStates; sign-out clears every stored state. currentPosition, saved across
 * recreation, is the selected tab and is never badged.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.lib.account.subscribe.Topic;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.android.log.BLog;
import tv.danmaku.bili.R;
import tv.danmaku.bili.widget.MsgCountPagerSlidingTabStrip;
import tv.danmaku.bili.widget.PagerSlidingTabStrip;

@Instrumented
public abstract class BasePrimaryMultiPageFragment extends BaseFragment3 implements ViewPager.OnPageChangeListener, AccountListener
        , PageContainer, PageStateHost, Named, PagerSlidingTabStrip.OnPageReselectedListener {
    private static final String tag = StringDecoder.decode(new byte[]{});
    private static final String messageFormat = StringDecoder.decode(new byte[]{});
    private static final String className = "com.bilibili.lib.homepage.main.BasePrimaryMultiPageFragment";

    private PageIndexer pageIndexer;
    private List<PageEntry<Page>> pageEntries = new ArrayList<>();
    /**
     * Built in onCreate before the bundle is read, and reused by onSaveInstanceState.
     */
    private String stateKey; // 用于保存 currentPosition
    private ViewPager viewPager;
    private ViewGroup container;
    private MsgCountPagerSlidingTabStrip tabStrip;
    private PageAdapter pagerAdapter;
    private int currentPosition = -1;
    // 将 PageState 按 page 类保存到一个 map 中
    private Map<Class, PageState> pageStates = new HashMap<>();

    /**
     * Receives badge updates from page holders; a holder is matched to its entry by identity, and
     * its state is keyed by the entry's page class.
     */
    private StateListener<PageHolder> holderListener = new StateListener<PageHolder>() {
        @Nullable
        @Override
        public PageState getState(PageHolder pageHolder) {
            PageEntry<Page> pe = findHolder(pageHolder);
            if (pe == null) {
                return null;
            } else {
                return pageStates.get(pe.getPageClass());
            }
        }

        @Override
        public void setState(PageHolder pageHolder, PageState pageState) {
            if (pageState == null)
                return;
            PageEntry<Page> pe = findHolder(pageHolder);
            if (pe == null)
                return;

            // A report for the selected tab is dropped without touching the badge. For example,
            // with currentPosition 0, a count of 3 for tab 2 shows "3" on tab 2 and stores the
            // state, while a count of 0 hides the badge and drops the state.
            int tabIndex = positionOfHolder(pe);
            if (currentPosition == tabIndex) {
                return;
            }
            if (pageState.badgeCount > 0) {
                setTabBadge(tabIndex, pageState.badgeCount);
                putPageState(pe.getPageClass(), pageState);
            } else {
                // count <= 0, hide badge
                clearTabBadge(tabIndex);
                removePageState(pe.getPageClass());
            }
        }
    };

    /**
     * Same badge rule as holderListener, for states reported by the adapter's pages; here the key
     * is the page's runtime class.
     */
    private StateListener<Page> pageStateListener = new StateListener<Page>() {
        @Nullable
        @Override
        public PageState getState(Page page) {
            return pageStates.get(page.getClass());
        }

        @Override
        public void setState(Page page, PageState pageState) {
            if (pageState == null) {
                return;
            }
            int tabIndex = positionOf(page);
            if (tabIndex == currentPosition) {
                return;
            }

            if (pageState.badgeCount > 0) {
                setTabBadge(tabIndex, pageState.badgeCount);
                putPageState(page.getClass(), pageState);
            } else {
                clearTabBadge(tabIndex);
                removePageState(page.getClass());
            }
        }
    };

    /**
     * May return null, in which case the fragment has no tabs.
     */
    protected abstract List<PageEntry<Page>> createPages();

    /**
     * Reads pageEntries, so it must run only after onCreate has copied the created entries in.
     */
    protected PageIndexer buildPageIndexer() {
        PageIndexer pf = PageIndexer.create();
        for (PageEntry<Page> pe : pageEntries) {
            pf.add(pe.getPageClass());
        }
        return pf;
    }

    @Override
    public String _getName() {
        return className;
    }

    public int positionOf(Page page) {
        return pageIndexer.indexOf(page.getClass());
    }

    public int positionOfHolder(PageEntry<Page> pageEntry) {
        return pageIndexer.indexOf(pageEntry.getPageClass());
    }

    /**
     * Linear scan by reference equality, so an equal but distinct holder is not found; returns
     * null on no match.
     */
    public PageEntry<Page> findHolder(PageHolder pageHolder) {
        for (PageEntry<Page> entry : pageEntries) {
            if (entry.getHolder() == pageHolder) {
                return entry;
            }
        }
        return null;
    }

    public void clearPageStates() {
        pageStates.clear();
    }

    public void putPageState(Class clz, PageState ps) {
        pageStates.put(clz, ps);
    }

    public void removePageState(Class clz) {
        pageStates.remove(clz);
    }

    /**
     * Either attach or onViewCreated may come first, because attachTabStrip waits until both the
     * container and the tab strip exist.
     */
    @Override
    public void attach(ViewGroup parent) {
        container = parent;
        attachTabStrip();
    }

    @Override
    public void detach(ViewGroup parent) {
        container = parent;
        parent.removeView(tabStrip);
    }

    @Override
    public void addListener(StateListener<PageContainer> pageContainerStateListener) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        stateKey = String.format(StringDecoder.decode(new byte[]{}), getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        int lastPosition;
        // With nothing saved the start position is 1, the second tab.
        if (savedInstanceState == null) {
            lastPosition = 1;
        } else {
            lastPosition = savedInstanceState.getInt(stateKey, 1);
        }
        currentPosition = lastPosition;

        List<PageEntry<Page>> pes = createPages();
        if (pes != null) {
            pageEntries.addAll(pes);
        }
        // Built after the entries are added, since the indexer is filled from them.
        pageIndexer = buildPageIndexer();
        // Paired with the unsubscribe on the same two topics in onDestroy.
        AccountManager.getInstance(getActivity()).subscribe(this, Topic.SIGN_IN, Topic.SIGN_OUT);
        // Must follow the addAll above, or no holder gets the listener.
        registerHolderListener();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_main, container, false);
        // Inflated with no parent; attachTabStrip adds it to the container later.
        tabStrip = (MsgCountPagerSlidingTabStrip) inflater.inflate(R.layout.layout_tab, null);
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(stateKey, currentPosition);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewPager(view);
        pagerAdapter = new PageAdapter(getApplicationContext(), pageIndexer, getChildFragmentManager());
        pagerAdapter.setStateListener(pageStateListener);

        // With a limit of 1 and tab 2 selected, pages 1 to 3 stay built.
        viewPager.setOffscreenPageLimit(1); // 其实offscreen的上限是 2*offscreen Limit
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setOnPageReselectedListener(this);
        attachTabStrip();

        // On recreation the pager restores its own saved page, so the item is set only on a fresh
        // start.
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(currentPosition);
        }
    }

    private void attachTabStrip() {
        // Returns early until both halves exist, and skips a strip that already has a parent so it
        // is never added twice.
        if (container == null || tabStrip == null || tabStrip.getParent() != null) {
            return;
        }

        // Clears drawing caches and destroys every Destroyable view in the strip before it is
        // reattached.
        destroyViewTree(tabStrip);
        // 40 dp in pixels, truncated: density 2.0 gives 80 px, and 2.625 gives 105 px.
        int height = (int) (40.0F * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        container.addView(tabStrip, lps);
    }

    /**
     * Depth-first over the whole tree; a null view is ignored.
     */
    private void destroyViewTree(View v) {
        if (v == null) {
            return;
        }
        v.destroyDrawingCache();
        if (v instanceof Destroyable) {
            ((Destroyable) v).destroy();
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                destroyViewTree(vg.getChildAt(i));
            }
        }
    }

    private void findViewPager(View viewPagerFound) {
        viewPager = (ViewPager) viewPagerFound.findViewById(R.id.viewpager);
    }

    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        super.setUserVisibleCompat(isVisibleToUser);
        // Keeps getItem from being called with an index outside the adapter's range.
        if (currentPosition < 0 || currentPosition >= pagerAdapter.getCount()) {
            return;
        }

        Fragment fragment = pagerAdapter.getItem(currentPosition);
        // Only an added fragment gets the visibility hint forwarded.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        fragment.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        AccountManager.getInstance(getActivity()).unsubscribe(this, Topic.SIGN_IN, Topic.SIGN_OUT);
        super.onDestroy();
        releaseHolders();
    }

    private void registerHolderListener() {
        for (PageEntry<Page> pe : pageEntries) {
            PageHolder ph = pe.getHolder();
            if (ph != null) {
                ph.setListener(holderListener);
            }
        }
    }

    private void releaseHolders() {
        for (PageEntry<Page> pe : pageEntries) {
            PageHolder ph = pe.getHolder();
            if (ph != null) {
                ph.release();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Overrides must call super so the previous page is hidden and currentPosition follows the
     * selection.
     */
    @CallSuper
    @Override
    public void onPageSelected(int position) {
        CrashTrail.getInstance().onPageSelectedEnter(position, BasePrimaryMultiPageFragment.class);
        // The old page gets onPageHide before the new one gets onPageSelected; -1 means nothing
        // was selected yet.
        if (currentPosition != -1) {
            Fragment currentPageFragment = pagerAdapter.getItem(currentPosition);
            if (currentPageFragment instanceof PrimaryPage) {
                ((PrimaryPage) currentPageFragment).onPageHide();
            }
        }
        Fragment homePageFragment = pagerAdapter.getItem(position);
        if (homePageFragment instanceof PrimaryPage) {
            ((PrimaryPage) homePageFragment).onPageSelected(position);
        }
        if (currentPosition != position) {
            currentPosition = position;
        }


    }

    @Override
    public void notifyCurrentPageShown() {
        // Safe to call before the view exists; in that case it does nothing.
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        Fragment homePageFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (homePageFragment instanceof PrimaryPage) {
            ((PrimaryPage) homePageFragment).onPageShow();
        }
    }

    /**
     * Unlike notifyCurrentPageShown, this has no guard, so it needs the adapter built in
     * onViewCreated.
     */
    @CallSuper
    public void notifyPageShown(int position) {
        Fragment homePageFragment = pagerAdapter.getItem(position);
        if (homePageFragment instanceof PrimaryPage) {
            ((PrimaryPage) homePageFragment).onPageShow();
        }
    }

    @Override
    public void onAccountChanged(Topic topic) {
        // Sign-in reloads every badge; sign-out clears them. Other topics are ignored.
        if (topic == Topic.SIGN_IN) {
            refreshAllBadges();
        } else if (topic == Topic.SIGN_OUT) {
            resetBadges();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badges are reloaded each time the fragment resumes, as well as on sign-in.
        refreshAllBadges();
    }

    private void refreshAllBadges() {
        for (PageEntry<Page> pe : pageEntries) {
            loadBadgeCount(pe);
        }
    }

    /**
     * Runs the holder's task and applies its result on the UI thread, because the result touches
     * tab strip views. Entries without a holder or a task are skipped.
     */
    private void loadBadgeCount(final PageEntry<Page> pe) {
        final PageHolder ph = pe.getHolder();
        if (ph == null) {
            return;
        }
        final String simpleName = pe.getPageClass().getSimpleName();
        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), simpleName);

        Task<PageState> badgeTask = ph.getTask();
        if (badgeTask == null) {
            return;
        }

        badgeTask.continueWith(new Continuation<PageState, Void>() {
            @Override
            public Void then(Task<PageState> task) throws Exception {
                // Skips results that arrive once the fragment has no activity.
                if (getActivity() != null) {
                    PageState ps = task.getResult();
                    if (ps != null) {
                        int count = ps.badgeCount;
                        BLog.dfmt(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), simpleName, count);
                        int tabIndex = positionOfHolder(pe);
                        if (count > 0) {
                            // A positive count for the selected tab still clears the badge. For
                            // example, a count of 5 on tab 1 while tab 1 is selected hides its
                            // badge and drops its state, and the same count on tab 3 shows "5"
                            // there.
                            boolean selected = tabIndex == currentPosition;
                            if (!selected) {
                                setTabBadge(tabIndex, count);
                                putPageState(pe.getPageClass(), ps);
                            } else {
                                clearTabBadge(tabIndex);
                                removePageState(pe.getPageClass());
                            }
                        } else {
                            clearTabBadge(tabIndex);
                            removePageState(pe.getPageClass());
                        }
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void clearTabBadge(int index) {
        tabStrip.hideMsgCount(index);
    }

    private void setTabBadge(int index, int count) {
        tabStrip.showMsgCount(index, count);
    }

    /**
     * Only loaded holders have their tab badge hidden, but the states for all classes are dropped.
     */
    private void resetBadges() {
        for (PageEntry<Page> pe : pageEntries) {
            PageHolder ph = pe.getHolder();
            if (ph != null) {
                if (ph.isLoaded()) {
                    int tabIndex = positionOfHolder(pe);
                    clearTabBadge(tabIndex);
                }
            }
        }

        clearPageStates();
    }
}
