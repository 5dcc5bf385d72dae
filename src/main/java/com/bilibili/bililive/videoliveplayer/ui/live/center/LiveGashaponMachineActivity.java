package com.bilibili.bililive.videoliveplayer.ui.live.center;

import android.os.Bundle;

import app.live.ui.R;

/** The live center's gashapon machines: the usual one and, once it opens, the colorful one, in two tabs. */
public class LiveGashaponMachineActivity extends TabbedPagesActivity {

    /** The machines' screens, by class name (the colorful one extends the usual one). */
    private static final String[] MACHINES = {"app.live.ui.GashaponUsualFragment", "app.live.ui.GashaponFantasticFragment"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPages(R.id.gashapon_pager, MACHINES, new int[]{R.string.live_gashapon_tab_usual, R.string.live_gashapon_tab_colorful});
    }

    /** Turns to the colorful machine's tab. */
    public void showColorfulTab() {
        pager.setCurrentItem(1);
    }
}
