package com.bilibili.bilibililive.bililivefollowing.publish.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bilibili.bililive.painting.edit.media.MediaChooserActivity;

import app.live.ui.MediaFragment;

/**
 * Hosts the following post's media picker (MediaFragment) in the painting picker's screen: a bar with the album
 * name, which opens the album list, and the done count, which hands the chosen media to the post; the grid below.
 */
public class FollowingMediaActivity extends MediaChooserActivity {
    @Override
    protected Fragment newPicker() {
        MediaFragment fragment = MediaFragment.newInstance();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void bindBar(Fragment picker, TextView albumName, TextView count) {
        ((MediaFragment) picker).bindAlbumNameView(albumName);
        ((MediaFragment) picker).bindCountView(count);
    }
}
