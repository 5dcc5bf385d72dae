package com.bilibili.bililive.videoliveplayer.ui.live.center;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

/** Base of the live center's tabbed screens: a tab strip over a pager of fragments named by class. */
abstract class TabbedPagesActivity extends AppCompatActivity {
    protected ViewPager pager;

    /** Shows the pages (fragment class names) under a tab strip with the given titles. */
    protected void setUpPages(int pagerId, final String[] pages, final int[] titles) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(this);
        root.addView(tabs);
        pager = new ViewPager(this);
        pager.setId(pagerId);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return Fragment.instantiate(TabbedPagesActivity.this, pages[position]);
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        tabs.setupWithViewPager(pager);
    }
}
