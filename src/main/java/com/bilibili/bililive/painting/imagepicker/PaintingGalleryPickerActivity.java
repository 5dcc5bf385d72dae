/*
 * Opens the following module's gallery picker screen as this subclass, so it can be launched from
 * the painting picker.
 */
package com.bilibili.bililive.painting.imagepicker;

import android.content.Context;
import android.content.Intent;

import com.bilibili.bilibililive.bililivefollowing.publish.view.FollowingGalleryPickerActivity;
import com.bilibili.bililive.painting.imagepicker.model.LocalImage;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

/** The painting media picker's gallery: the following picker's gallery, opened in the painting picker's form. */
public class PaintingGalleryPickerActivity extends FollowingGalleryPickerActivity {
    public static Intent createIntent(Context context, String albumId, boolean allowVideo, int spanCount,
                                      ArrayList<LocalImage> images, BaseMedia current, ArrayList<LocalImage> selected) {
        // The base intent is built on this class so this subclass is what opens, and the current
        // media goes under the base class's EXTRA_CURRENT key.
        return new Intent(context, PaintingGalleryPickerActivity.class).putExtra(EXTRA_CURRENT, current);
    }
}
