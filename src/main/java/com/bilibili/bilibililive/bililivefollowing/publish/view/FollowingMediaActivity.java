package com.bilibili.bilibililive.bililivefollowing.publish.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.live.ui.MediaFragment;
import app.live.ui.R;

/**
 * Hosts the following post's media picker (MediaFragment): a bar with the album name, which opens the album
 * list, and the done count, which hands the chosen media to the post; the grid below.
 */
public class FollowingMediaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView albumName = new TextView(this);
        TextView count = new TextView(this);
        bar.addView(albumName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(count);
        root.addView(bar);
        LinearLayout content = new LinearLayout(this);
        content.setId(R.id.media_picker_container);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        MediaFragment fragment = (MediaFragment) getSupportFragmentManager().findFragmentById(content.getId());
        boolean added = fragment != null;
        if (!added) {
            fragment = MediaFragment.newInstance();
            fragment.setArguments(new Bundle());
        }
        // the picker's views read the bar as soon as they are made
        fragment.bindAlbumNameView(albumName);
        fragment.bindCountView(count);
        if (!added) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        }
    }
}
