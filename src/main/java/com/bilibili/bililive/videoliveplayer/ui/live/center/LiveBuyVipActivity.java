package com.bilibili.bililive.videoliveplayer.ui.live.center;

import android.os.Bundle;

import app.live.ui.R;

/** Buying the live vip: by the month or by the year, in two tabs. A purchase sets the result to OK. */
public class LiveBuyVipActivity extends TabbedPagesActivity {

    /** The vip screens, by class name. */
    private static final String[] PAGES = {"app.live.ui.BuyMonthVipFragment", "app.live.ui.BuyYearVipFragment"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPages(R.id.vip_pager, PAGES, new int[]{R.string.live_vip_tab_month, R.string.live_vip_tab_year});
    }
}
