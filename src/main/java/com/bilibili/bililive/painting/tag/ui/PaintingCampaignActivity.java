/*
 * Shows one hot tag's paintings in a waterfall fragment, titled with the tag's name. setTotalCount
 * adds the count to the title once it is known. The tag name and module type travel in the intent.
 */
package com.bilibili.bililive.painting.tag.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bilibili.bililive.painting.api.entity.HotActivityTag;

import app.live.ui.BaseActivity;
import app.live.ui.WaterfallFragment;

/** The campaign of one hot tag: its paintings (the waterfall list), under the tag's name and, once known, their count. */
public class PaintingCampaignActivity extends BaseActivity {
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_MODULE_TYPE = "module_type";

    public static Intent createIntent(Context context, int moduleType, HotActivityTag tag) {
        // A null tag puts a null name in the extra.
        return new Intent(context, PaintingCampaignActivity.class)
                .putExtra(EXTRA_TAG, tag == null ? null : tag.tag)
                .putExtra(EXTRA_MODULE_TYPE, moduleType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TAG));
        // The fragment is added only on a fresh start, because a restored FragmentManager brings
        // back the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, WaterfallFragment.newInstance(0, null,
                    getIntent().getStringExtra(EXTRA_TAG), getIntent().getIntExtra(EXTRA_MODULE_TYPE, 0))).commit();
        }
    }

    public void setTotalCount(int total) {
        // The title is rebuilt from the extra each time, so repeated calls do not stack counts.
        // For tag "Sky" with 12 paintings, the title is "Sky (12)".
        setTitle(getIntent().getStringExtra(EXTRA_TAG) + " (" + total + ")");
    }
}
