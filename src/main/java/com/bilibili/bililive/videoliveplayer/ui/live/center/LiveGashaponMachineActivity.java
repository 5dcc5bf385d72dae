package com.bilibili.bililive.videoliveplayer.ui.live.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import app.live.ui.R;

/** The live center's gashapon machines: the usual one and, once it opens, the colorful one, in two tabs. */
public class LiveGashaponMachineActivity extends AppCompatActivity {

    /** The machines' screens, by class name (the colorful one extends the usual one). */
    private static final String[] MACHINES = {"app.live.ui.GashaponUsualFragment", "app.live.ui.GashaponFantasticFragment"};
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(this);
        root.addView(tabs);
        pager = new ViewPager(this);
        pager.setId(R.id.gashapon_pager);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return Fragment.instantiate(LiveGashaponMachineActivity.this, MACHINES[position]);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.live_gashapon_tab_usual : R.string.live_gashapon_tab_colorful);
            }
        });
        tabs.setupWithViewPager(pager);
    }

    /** Turns to the colorful machine's tab. */
    public void showColorfulTab() {
        pager.setCurrentItem(1);
    }
}
