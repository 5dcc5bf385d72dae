package com.bilibili.bililive.videoliveplayer.ui.live.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.live.ui.R;

/**
 * The live center's silver exchange: gold to silver and coins to silver, in two tabs. The caller names the
 * exchange type (where it was opened from) and the silver it asks for.
 */
public class LiveExchangeSilverActivity extends TabbedPagesActivity {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_SILVER = "silver";
    /** The exchanges' screens, by class name. */
    private static final String[] EXCHANGES = {"app.live.ui.GoldToSilverFragment", "app.live.ui.CoinSilverExchangeFragment"};

    public static Intent createIntent(Context context, int type, long silver) {
        return new Intent(context, LiveExchangeSilverActivity.class).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_SILVER, silver);
    }

    public static void start(Activity activity, int type, long silver) {
        activity.startActivity(createIntent(activity, type, silver));
    }

    public int getCurrentType() {
        return getIntent().getIntExtra(EXTRA_TYPE, 0);
    }

    public int getSilver() {
        return (int) getIntent().getLongExtra(EXTRA_SILVER, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPages(R.id.exchange_pager, EXCHANGES, new int[]{R.string.live_exchange_tab_gold, R.string.live_exchange_tab_coin});
    }
}
