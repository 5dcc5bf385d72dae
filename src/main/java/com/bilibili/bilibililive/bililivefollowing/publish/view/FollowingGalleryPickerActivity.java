/*
 * Shows one picked medium full screen. createIntent packs the tapped medium and a copy of the
 * selection as parcelable extras, and onCreate decodes the current one into a plain ImageView that
 * fills the screen.
 */
package com.bilibili.bilibililive.bililivefollowing.publish.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.List;

/** The media pickers' gallery (the painting picker's too): shows the picture that was tapped in the grid, full size. */
public class FollowingGalleryPickerActivity extends AppCompatActivity {
    protected static final String EXTRA_CURRENT = "current";
    static final String EXTRA_SELECTED = "selected";

    public static Intent createIntent(Context context, String albumId, String title, BaseMedia current, List<BaseMedia> selected) {
        // The selection is copied into an ArrayList because putParcelableArrayListExtra needs one;
        // a null selection stays null.
        return new Intent(context, FollowingGalleryPickerActivity.class)
                .putExtra(EXTRA_CURRENT, current)
                .putParcelableArrayListExtra(EXTRA_SELECTED, selected == null ? null : new ArrayList<>(selected));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        // Missing when the intent was not built by createIntent; the view then stays blank.
        BaseMedia current = getIntent().getParcelableExtra(EXTRA_CURRENT);
        if (current != null) {
            // Decoded on the main thread at full size; decodeFile gives null for an unreadable
            // file, which also leaves the view blank.
            image.setImageBitmap(BitmapFactory.decodeFile(current.d()));
        }
        setContentView(image);
    }
}
