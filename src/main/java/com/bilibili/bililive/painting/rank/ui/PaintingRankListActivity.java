package com.bilibili.bililive.painting.rank.ui;

import app.live.ui.BaseActivity;

/** The paintings' rank lists. The waterfall list only asks whether it is shown here, to name where a click came from. */
public class PaintingRankListActivity extends BaseActivity {
}
