/*
 * Hosts a tab strip and a view pager of leaderboard pages for one live room. The room info comes
 * from the arguments or the saved state. Once the view exists, an empty adapter is attached and a
 * LiveRoomTabManagerBasic fills it with the tabs. A visibility flag, set through
 * setUserVisibleCompat, decides whether page selections are recorded and whether the selected page
 * is told to load. currentPosition and visibleToUser are the shared state between the page
 * listener and notifyCurrentTab.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveRoomInfo;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import tv.danmaku.bili.widget.PagerSlidingTabStrip;

public class LiveTopsFragment extends BaseFragment3 implements NamedPage, TabPagerAdapter2.TabFragment {private static final String FRAGMENT_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.room.tops.LiveTopsFragment";

    private static final String STATE_KEY = flr.a(new byte[]{});

    ViewPager viewPager;

    /**
     * Two fixed tabs plus one per entry of mTopList, recomputed in setupTabs. Used only to tell
     * which selected page is the last.
     */
    private int tabCount = 2;

    /** 当前Tab的位置，只有在onPageSelected回调中更新 */
    private int currentPosition;

    PagerSlidingTabStrip tabStrip;

    private boolean visibleToUser;

    private BiliLiveRoomInfo roomInfo;

    private LiveRoomTabManagerBasic topsController;

    private TabPagerAdapter2 pagerAdapter;

    public static LiveTopsFragment newInstance(BiliLiveRoomInfo info) {
        LiveTopsFragment fragment = new LiveTopsFragment();
        Bundle args = new Bundle();
        args.putParcelable(flr.a(new byte[]{}), info);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs tabStrip and viewPager to be bound first. Creates the adapter that setupTabs fills, so
     * it must run before setupTabs.
     */
    private void setupViewPager() {
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new TabPagerAdapter2(getActivity(), fm);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, (Class<?>) LiveTopsFragment.class);
                //不可见的Tabs不更新当前选中的tab
                if (!visibleToUser)
                    return;

                // Reached only while this fragment is visible. A selection made while hidden
                // leaves currentPosition where it was.
                viewPager.setCurrentItem(position);
                currentPosition = position;
                notifyCurrentTab();
                // The last page, the first page and every page in between each report a different
                // event. For example, with three entries in mTopList, tabCount is 5, so position 4
                // is the last.
                if (position == tabCount - 1) {
                    Analytics4.report(flr.a(new byte[]{}));
                } else  if (position == 0) {
                    Analytics4.report(flr.a(new byte[]{}));
                }else {
                    Analytics4.report(flr.a(new byte[]{}));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Asks the page at currentPosition to load, but only if it is a BaseLiveRankFragment. This
     * does nothing before the adapter exists or while this fragment is hidden.
     */
    private void notifyCurrentTab() {
        if (pagerAdapter == null || !visibleToUser) {
            return;
        }
        Fragment fragment = pagerAdapter.getItem(currentPosition);
        if (fragment instanceof BaseLiveRankFragment) {
            ((BaseLiveRankFragment) fragment).loadIfVisible(true);
        }
    }

    /**
     * Without room info no tabs are built and topsController stays null, so getTopsController
     * returns null and setRoomInfo only stores the value.
     */
    private void setupTabs() {
        if (roomInfo == null)
            return;
        tabCount = roomInfo.mTopList == null ? 2 : 2 + roomInfo.mTopList.size();
        topsController = new LiveRoomTabManagerBasic(roomInfo);
        topsController.setupTabs(getChildFragmentManager(), pagerAdapter, tabStrip);
        topsController.updateTopTabs(getChildFragmentManager(), roomInfo);
    }

    @Override
    public String _getName() {
        try{return FRAGMENT_NAME;}catch(Exception e){} return null;
    }

    public LiveRoomTabManagerBasic getTopsController() {
        return topsController;
    }

    /**
     * Before setupTabs has run, this only stores the info, and setupTabs later uses it to build
     * the tabs.
     */
    public void setRoomInfo(BiliLiveRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (topsController != null) {
            topsController.updateTopTabs(getChildFragmentManager(), this.roomInfo);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are used only when no room info was set earlier, for example through
        // setRoomInfo.
        if (roomInfo == null && args != null) {
            roomInfo = args.getParcelable(flr.a(new byte[]{}));
        }
        if (savedInstanceState != null) {
            // Saved state wins over the arguments, so the last room info written by
            // onSaveInstanceState survives recreation.
            roomInfo = savedInstanceState.getParcelable(flr.a(new byte[]{}));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bili_layout_live_room_tops, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(flr.a(new byte[]{}), roomInfo);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The order matters: setupTabs hands pagerAdapter and tabStrip to the tab manager, and
        // setupViewPager creates and binds them.
        setupViewPager();
        setupTabs();
    }

    @Override
    protected void setUserVisibleCompat(boolean isVisibleToUser) {
        // Stores the flag before notifying, so a page becoming visible immediately loads the
        // currently selected tab.
        visibleToUser = isVisibleToUser;
        notifyCurrentTab();
    }
}
