package com.bilibili.bililive.painting.home.ui;

import android.content.Context;
import android.content.Intent;

import app.live.ui.BaseActivity;

/** The paintings home, opened on one of its tabs. */
public class PaintingHomeActivity extends BaseActivity {
    public static final String EXTRA_TAB = "tab";

    public static Intent createIntent(Context context, int tab) {
        return new Intent(context, PaintingHomeActivity.class).putExtra(EXTRA_TAB, tab);
    }
}
