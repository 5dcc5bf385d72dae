/*
 * Hosts the home screens as pages of a ViewPager, one page per entry of TABS, with a TabLayout
 * bound to the pager for the titles. Each page's fragment is built from its class name the first
 * time the pager needs it, and its title comes from the same entry's string resource. The activity
 * also acts as a CommentHost, handing out one CommentDataSource it owns.
 */
package app.live.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: the program's home screens, one tab each, sharing the host's event source.
 */
public class MainActivity extends AppCompatActivity implements CommentHost {
    /**
     * Created with the activity, so getEventBus returns this same instance for as long as the
     * activity lives.
     */
    private final CommentDataSource eventBus = new CommentDataSource();

    /** The home tabs, in order. */
    static final Tab[] TABS = {
            new Tab(R.string.bangumi_app_tabs_1, BangumiHomeFragment.class),
            new Tab(R.string.live_home_title, LiveHomeFragment.class),
            new Tab(R.string.following_home_title, FollowingHomeFragment.class),
            new Tab(R.string.column_home_title, ColumnHomeFragment.class),
            new Tab(R.string.clip_tab_top, ClipTopListFragment.class),
            new Tab(R.string.clip_tab_attention, ClipAttentionFragment.class),
            new Tab(R.string.painting_home_tab_follow, PaintingHomeFollowFragment.class),
    };

    static final class Tab {
        final int title;
        final Class<? extends Fragment> fragment;

        Tab(int title, Class<? extends Fragment> fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    @Override
    public CommentDataSource getEventBus() {
        return eventBus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
        // With the limit equal to the page count, the pager keeps every page's fragment alive
        // rather than destroying pages far from the current one.
        pager.setOffscreenPageLimit(TABS.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when its fragment manager holds no
                // fragment for that position yet; instantiate needs the fragment class to have a
                // public no-argument constructor.
                return Fragment.instantiate(MainActivity.this, TABS[position].fragment.getName());
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TABS[position].title);
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(pager);
    }
}
