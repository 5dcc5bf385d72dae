/*
 * createIntent packs a title, parent area id, area id and favourite flag into extras. On first
 * creation onCreate unpacks them into LiveAreaVideoListFragment.newInstance and adds that fragment
 * under the toolbar. The extras pass through unchanged; this activity only hosts the list.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.area;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.live.ui.BaseActivity2;
import app.live.ui.LiveAreaVideoListFragment;
import app.live.ui.R;

/** The screen of one area's rooms (or of the viewer's favourite tags): its toolbar over the area's room list. */
public class LiveAreaVideoListActivity extends BaseActivity2 {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_PARENT_ID = "parent_id";
    private static final String EXTRA_AREA_ID = "area_id";
    private static final String EXTRA_FAV = "fav";

    /**
     * Callers build the intent here so the keys always match what onCreate reads.
     */
    public static Intent createIntent(Context context, String title, int parentAreaId, int areaId, boolean favMode) {
        return new Intent(context, LiveAreaVideoListActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_PARENT_ID, parentAreaId)
                .putExtra(EXTRA_AREA_ID, areaId)
                .putExtra(EXTRA_FAV, favMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_area_video_list);
        setupToolbar();
        // On a restore the fragment manager brings back the existing list, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // newInstance takes the area id first, then the title, then the parent id, then the
            // flag, which is not the order of createIntent. Missing extras fall back to area 0,
            // parent 0, not favourite and a null title.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, LiveAreaVideoListFragment.newInstance(intent.getIntExtra(EXTRA_AREA_ID, 0),
                            intent.getStringExtra(EXTRA_TITLE), intent.getIntExtra(EXTRA_PARENT_ID, 0),
                            intent.getBooleanExtra(EXTRA_FAV, false)))
                    .commit();
        }
    }
}
