/*
 * Shows the combined search result for a keyword as two tabs, live rooms and anchors.
 * onViewCreated reads the keyword and builds the pager adapter, and onActivityCreated starts the
 * first load. loadResults fetches page 1 of the ALL search type and stores it in the adapter, so
 * each tab fragment is created with that result as its cache. isLoading blocks a second request
 * while one runs, and the loading image doubles as a retry button. EventBus subscriber methods
 * replace the room or user section of the stored result and refresh the tab titles with the new
 * totals.
 */
package app.live.ui;

import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bilibili.bililive.videoliveplayer.net.BiliLiveApiV2Service;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveSearchResult;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import tv.danmaku.bili.widget.PagerSlidingTabStrip;

public class LiveSearchResultFragment extends BaseFragment implements NamedPage {
    private String keyword;
    private LiveSearchCategoryAdapter adapter;

    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    ImageView loadingView;
    LinearLayout resultLayout;

    /**
     * Set when a request starts and cleared in both the success and error callbacks; loadResults
     * and the retry tap check it.
     */
    private boolean isLoading;
    public static final String KEY_PRIMARY = StringDecoder.decode(new byte[]{});
    public static final String KEY_SECONDARY = StringDecoder.decode(new byte[]{});

    private LiveRoomApi dataService;
    public static final String TAG = LiveSearchResultFragment.class.getSimpleName();
    private static final String className = "com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchResultFragment";

    public static Fragment newInstance(String keyword) {
        LiveSearchResultFragment f = new LiveSearchResultFragment();
        Bundle args = new Bundle();
        args.putString(StringDecoder.decode(new byte[]{}), keyword);
        f.setArguments(args);
        return f;
    }

    /**
     * The cast requires anim_search_result to inflate as an AnimationDrawable, and start is needed
     * because a frame animation does not run on its own.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(R.drawable.anim_search_result);
        ((AnimationDrawable)loadingView.getDrawable()).start();
    }

    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing loads for a null or empty keyword, and the layout stays as inflated.
        if (!TextUtils.isEmpty(keyword)) {
            showLoading();
            loadResults();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataService = LiveRoomApi.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bili_app_fragment_live_search, container, false);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.strip);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        resultLayout = (LinearLayout) view.findViewById(R.id.result);
        loadingView = (ImageView) view.findViewById(R.id.loading);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadResults() {
        // Skips the request once a result is stored or while one is in flight, so a tap after a
        // successful load does nothing.
        if(adapter.searchResult == null && !isLoading) {
            isLoading = true;
            dataService.search(new BiliLiveApiV2Service.SearchParams(keyword, BiliLiveApiV2Service.Type.ALL, 1, 20), new ApiCallback4<BiliLiveSearchResult>() {
                @Override
                public void onSuccess(BiliLiveSearchResult result) {
                    isLoading = false;
                    // No result, or one with neither rooms nor users, shows the failure image and
                    // hides the tab layout.
                    if (result == null || (result.isRoomEmpty() && result.isUserEmpty())) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.setImageResource(R.drawable.ic_loading_failed_tip);
                        resultLayout.setVisibility(View.GONE);
                    } else {
                        // Stored before showResults so the tab fragments created for the pager
                        // receive this result as their cache and the titles show its totals.
                        adapter.searchResult = result;
                        showResults();
                        // Only anchors matched: open the anchor tab.
                        if (result.isRoomEmpty() && !result.isUserEmpty()) {
                            viewPager.setCurrentItem(1);
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    isLoading = false;
                    // The loading image stays visible with the failure picture, and since
                    // isLoading was cleared first, tapping it retries.
                    loadingView.setImageResource(R.drawable.ic_loading_failed);
                }

                @Override
                public boolean isCancelled() {
                    // True once the fragment has no activity, is being removed or is no longer
                    // added, the states in which its views should not be touched.
                    return getActivity() == null || isRemoving() || !isAdded();
                }
            });
        }
    }

    private void showResults() {
        loadingView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        viewPager.setAdapter(adapter);
        // The strip is attached after the pager has its adapter, because it builds its tabs from
        // that adapter's titles.
        tabStrip.setViewPager(viewPager);
    }

    @Subscribe
    public void onAnchorChanged(BiliLiveSearchResult.UserResult users) {
        // Ignored until the first result is stored, since the titles and tab fragments come from
        // that object.
        if(adapter == null || users == null || adapter.searchResult == null) {
            return;
        }
        // Swaps in the new user section; getPageTitle reads its mTotalUser for the anchor tab's
        // count.
        adapter.searchResult.mUsers = users;
        adapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    @Subscribe
    public void onOnlineRoomChanged(BiliLiveSearchResult.RoomResult rooms) {
        if(adapter == null || rooms == null || adapter.searchResult == null) {
            return;
        }
        // Swaps in the room section that LiveSearchOnlineFragment posts for its page 1, so the
        // live tab's mTotalRoom count follows it.
        adapter.searchResult.mRooms = rooms;
        adapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyword is read here, before onActivityCreated, which runs later in the fragment
        // lifecycle and needs it for the first load.
        keyword = getArguments().getString(StringDecoder.decode(new byte[]{}));
        adapter = new LiveSearchCategoryAdapter(getActivity(), keyword, getFragmentManager());
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, LiveSearchResultFragment.class);
                // Tapping retries only when no request is running and the keyword is not empty.
                if (!isLoading && !TextUtils.isEmpty(keyword)) {
                    showLoading();
                    loadResults();
                }
            }
        });
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, LiveSearchResultFragment.class);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Supplies exactly two tabs, live rooms at position 0 and anchors at position 1, creating each
     * fragment once and caching it in fragments2.
     */
    static class LiveSearchCategoryAdapter extends ReliableFragmentPagerAdapter implements NamedPage {
        private Context context;
        private Fragment[] fragments2;
        private String keyword;
        private BiliLiveSearchResult searchResult;
        private static final String CLASS_NAME = "com.bilibili.bililive.videoliveplayer.ui.live.search.LiveSearchResultFragment$LiveSearchCategoryAdapter";

        public LiveSearchCategoryAdapter(Context context, String keyword, FragmentManager fm) {
            super(fm);
            fragments2 = new Fragment[2];
            this.context = context;
            this.keyword = keyword;
        }

        @Override
        public String _getName() {
            try {
                return CLASS_NAME;
            } catch (Exception e) {
                return null;
            }
        }
        @Override
        protected int getItemKey(int position) {
            return position;
        }

        @Override
        protected Fragment createFragment(int position) {
            // Each fragment captures searchResult as it stands when that tab is first created;
            // later calls return the cached instance.
            if (position == 0) {
                if(fragments2[0] == null) {
                    fragments2[0] = LiveSearchOnlineFragment.newInstance(keyword, searchResult);
                }
                return fragments2[0];
            } else {
                if(fragments2[1] == null) {
                    fragments2[1] = SearchAnchorFragment.newInstance(keyword, searchResult);
                }
                return fragments2[1];
            }
        }

        @Override
        protected int getPositionForKey(int key) {
            return key;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                // Before a result is stored each tab shows a plain title, and afterwards a
                // formatted one with the total; for example, a result with 7 rooms puts 7 into the
                // live tab's format string.
                if(searchResult == null) {
                    return context.getString(R.string.bili_live_pager_title_live_result);
                } else {
                    return context.getString(R.string.bili_live_pager_title_live_result_format, searchResult.mRooms.mTotalRoom);
                }
            } else {
                if (searchResult == null) {
                    return context.getString(R.string.bili_live_pager_title_anchor_result);
                } else {
                    return context.getString(R.string.bili_live_pager_title_anchor_result_format, searchResult.mUsers.mTotalUser);
                }
            }
        }
    }
}
