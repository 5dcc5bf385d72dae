/*
 * Hosts a tabbed pager with three tabs: a follow tab, then drawing and photo module tabs. It can
 * open on any tab given in the intent. The adapter builds the module tabs on demand and keeps a
 * handle to the follow fragment, which getFollowFragment returns.
 */
package com.bilibili.bililive.painting.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import app.live.ui.BaseActivity;
import app.live.ui.PaintingHomeFollowFragment;
import app.live.ui.PaintingHomeModuleFragment;
import app.live.ui.R;

/** The paintings home, opened on one of its tabs: the followed users' paintings, the drawings (type 1) and the photos (type 2). */
public class PaintingHomeActivity extends BaseActivity {
    public static final String EXTRA_TAB = "tab";
    /**
     * The order here fixes the tab order and, through getCount, the number of tabs (3).
     */
    private static final int[] TITLES = {R.string.painting_home_tab_follow, R.string.painting_home_tab_draw, R.string.painting_home_tab_photo};

    /**
     * Created eagerly so getFollowFragment has a value before the pager builds its pages.
     */
    private PaintingHomeFollowFragment followFragment = PaintingHomeFollowFragment.newInstance();

    public static Intent createIntent(Context context, int tab) {
        return new Intent(context, PaintingHomeActivity.class).putExtra(EXTRA_TAB, tab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 1 and 2 pass their own index as both arguments, so the drawing tab
                // gets (1, 1) and the photo tab gets (2, 2).
                return position == 0 ? followFragment : PaintingHomeModuleFragment.newInstance(position, position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter reuses a fragment that the FragmentManager already holds,
                // for example after the activity is recreated, and does not call getItem then.
                // Updating the field here keeps it pointing at the fragment that is actually
                // attached.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    followFragment = (PaintingHomeFollowFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(pager);
        // With no extra, the pager opens on tab 0. createIntent(context, 2) opens the photo tab.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, 0));
    }

    public PaintingHomeFollowFragment getFollowFragment() {
        return followFragment;
    }
}
