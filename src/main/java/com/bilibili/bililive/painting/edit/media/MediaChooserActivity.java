package com.bilibili.bililive.painting.edit.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.List;

import app.live.ui.MediaPickerFragment;
import app.live.ui.R;

/**
 * Hosts the painting's media picker (MediaPickerFragment): a bar with the album name, which opens the album
 * list, and the confirm count; the chosen media come back to the caller as this screen's result.
 */
public class MediaChooserActivity extends AppCompatActivity {
    public static final String EXTRA_SELECTED = "selected_media";
    public static final String EXTRA_PREVIEW = "preview";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView albumName = new TextView(this);
        TextView confirm = new TextView(this);
        bar.addView(albumName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);
        LinearLayout content = new LinearLayout(this);
        content.setId(R.id.media_picker_container);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        Fragment fragment = getSupportFragmentManager().findFragmentById(content.getId());
        boolean added = fragment != null;
        if (!added) {
            fragment = newPicker();
        }
        // the picker's views read the bar as soon as they are made
        bindBar(fragment, albumName, confirm);
        if (!added) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        }
    }

    /** The picker this screen hosts (the following post's host gives its own). */
    protected Fragment newPicker() {
        return MediaPickerFragment.newInstance(3, false);
    }

    protected void bindBar(Fragment picker, TextView albumName, TextView confirm) {
        ((MediaPickerFragment) picker).bindAlbumButton(albumName);
        ((MediaPickerFragment) picker).bindConfirmButton(confirm);
    }

    public void deliverSelection(List<BaseMedia> selected) {
        deliverSelectionWithOption(selected, false);
    }

    public void deliverSelectionWithOption(List<BaseMedia> selected, boolean preview) {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_SELECTED, new ArrayList<>(selected))
                .putExtra(EXTRA_PREVIEW, preview));
        finish();
    }
}
