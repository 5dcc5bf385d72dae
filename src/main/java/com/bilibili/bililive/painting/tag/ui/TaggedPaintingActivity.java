package com.bilibili.bililive.painting.tag.ui;

import app.live.ui.BaseActivity;

/** The paintings of one tag. The waterfall list only asks whether it is shown here, to name where a click came from. */
public class TaggedPaintingActivity extends BaseActivity {
}
