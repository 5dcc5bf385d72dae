package com.bilibili.bililive.painting.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bilibili.bililive.painting.imagepicker.model.LocalImage;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

/** The painting media picker's gallery: shows the picture that was tapped in the grid, full size. */
public class PaintingGalleryPickerActivity extends AppCompatActivity {
    static final String EXTRA_CURRENT = "current";

    public static Intent createIntent(Context context, String albumId, boolean allowVideo, int spanCount,
                                      ArrayList<LocalImage> images, BaseMedia current, ArrayList<LocalImage> selected) {
        return new Intent(context, PaintingGalleryPickerActivity.class).putExtra(EXTRA_CURRENT, current);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        BaseMedia current = getIntent().getParcelableExtra(EXTRA_CURRENT);
        if (current != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(current.d()));
        }
        setContentView(image);
    }
}
