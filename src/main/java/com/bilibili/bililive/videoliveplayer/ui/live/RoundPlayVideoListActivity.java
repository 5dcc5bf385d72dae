package com.bilibili.bililive.videoliveplayer.ui.live;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.bilibili.bililive.videoliveplayer.ui.live.area.LiveOrderV2;

import app.live.ui.BaseActivity2;
import app.live.ui.LiveAreaVideoListFragment;

/** The screen of the round-play rooms (area 99), in the order it is given. */
public class RoundPlayVideoListActivity extends BaseActivity2 {
    private static final int ROUND_PLAY_AREA = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(app.live.ui.R.id.content_frame);
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(app.live.ui.R.id.content_frame, RoundPlayVideoListFragment.newInstance(LiveOrderV2.ROUND))
                    .commit();
        }
    }

    /** The round-play rooms: an area list of area 99, which the area list shows in its round order. */
    public static class RoundPlayVideoListFragment extends LiveAreaVideoListFragment {
        public static RoundPlayVideoListFragment newInstance(LiveOrderV2 order) {
            RoundPlayVideoListFragment fragment = new RoundPlayVideoListFragment();
            fragment.setArguments(LiveAreaVideoListFragment.newInstance(ROUND_PLAY_AREA, order.name(), 0, false).getArguments());
            return fragment;
        }
    }
}
