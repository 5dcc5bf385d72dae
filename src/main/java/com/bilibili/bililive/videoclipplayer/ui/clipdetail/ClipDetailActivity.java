package com.bilibili.bililive.videoclipplayer.ui.clipdetail;

import android.content.Context;
import android.content.Intent;

import app.live.ui.BaseActivity;

/** The clip detail screen: plays the clips that its intent's loader extras name. */
public class ClipDetailActivity extends BaseActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, ClipDetailActivity.class);
    }
}
