/*
 * Builds intents for one tag's clip list, putting the tag and a source label under the extras tag
 * and from; the one-argument form passes an empty source.
 */
package com.bilibili.bililive.videoclipplayer.ui.tags;

import android.content.Context;
import android.content.Intent;

import app.live.ui.BaseActivity;

/** The clips of one tag. */
public class ClipVideoTagActivity extends BaseActivity {
    public static Intent createIntent(Context context, String tag, String from) {
        return new Intent(context, ClipVideoTagActivity.class).putExtra("tag", tag).putExtra("from", from);
    }

    public static Intent createIntent(Context context, String tag) {
        return createIntent(context, tag, "");
    }
}
