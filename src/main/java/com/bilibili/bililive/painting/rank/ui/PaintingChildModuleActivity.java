package com.bilibili.bililive.painting.rank.ui;

import android.content.Context;
import android.content.Intent;

import app.live.ui.BaseActivity;

/** The paintings of one home module, opened on its tag. */
public class PaintingChildModuleActivity extends BaseActivity {
    public static Intent createIntent(Context context, String tag, int moduleType) {
        return new Intent(context, PaintingChildModuleActivity.class).putExtra("tag", tag).putExtra("module_type", moduleType);
    }
}
