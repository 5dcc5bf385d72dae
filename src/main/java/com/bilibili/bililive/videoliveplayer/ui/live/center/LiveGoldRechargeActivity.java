package com.bilibili.bililive.videoliveplayer.ui.live.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.live.ui.BaseLiveGoldRechargeFragment;
import app.live.ui.R;

/**
 * The live center's gold recharge: paying for gold and exchanging B-coins for gold, in two tabs. The title
 * shows the gold balance the pages report. The caller names where it was opened from and the gold it asks for.
 */
public class LiveGoldRechargeActivity extends TabbedPagesActivity implements BaseLiveGoldRechargeFragment.GoldRechargeListener {

    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_GOLD = "gold";
    /** The recharge screens, by class name. */
    private static final String[] PAGES = {"app.live.ui.LiveGoldRechargeFragment", "app.live.ui.ExchangeBp2GoldFragment"};

    public static Intent createIntent(Context context, int from, long gold) {
        return new Intent(context, LiveGoldRechargeActivity.class).putExtra(EXTRA_FROM, from).putExtra(EXTRA_GOLD, gold);
    }

    public static void start(Activity activity, int from, long gold) {
        activity.startActivity(createIntent(activity, from, gold));
    }

    @Override
    public void onGoldChanged(long gold) {
        setTitle(getString(R.string.live_gold_balance, gold));
    }

    @Override
    public void onGoldSelected(long gold) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPages(R.id.recharge_pager, PAGES, new int[]{R.string.live_gold_tab_recharge, R.string.live_gold_tab_bp});
    }
}
