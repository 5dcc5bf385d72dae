package com.bilibili.bilibililive.ui.livestreaming;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.live.ui.ShieldFragment;

/**
 * The streamer's live screen. The camera and encoder are not in this build, so it holds the
 * panel of its room's shield words (ShieldFragment), which tells it when a word was added.
 */
public class CameraStreamingActivity extends FragmentActivity {
    public static final String EXTRA_ROOM_ID = "room_id";

    public static Intent createIntent(Context context, int roomId) {
        return new Intent(context, CameraStreamingActivity.class).putExtra(EXTRA_ROOM_ID, roomId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ShieldFragment.newInstance(getIntent().getIntExtra(EXTRA_ROOM_ID, 0)))
                    .commitNow();
        }
    }

    /** A shield word was added by the panel (the danmaku filter it would feed is not in this build). */
    public void onShieldWordAdded() {
    }
}
