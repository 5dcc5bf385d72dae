/*
 * Opens the shared image viewer as this subclass and carries a flag that decides whether saving
 * the current picture is allowed.
 */
package com.bilibili.bililive.painting.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.bilibili.bplus.imageviewer.ImageInfo;
import com.bilibili.bplus.imageviewer.ImagesViewerActivity;

import java.util.ArrayList;

/** The image viewer opened on a painting's pictures; those of a painting that forbids copying are not saved. */
public class PaintingImagesViewerActivity extends ImagesViewerActivity {
    private static final String EXTRA_ALLOW_ACTION = "allow_action";

    public static Intent createIntent(Context context, ArrayList<ImageInfo> images, int position, ArrayList<Rect> startRects, int startPosition,
                                      boolean allowAction, boolean showIndicator, long docId, String category) {
        // The base viewer's intent is reused and its target class swapped, so all of the base
        // extras are kept.
        return ImagesViewerActivity.createIntent(context, images, position, startRects, startPosition)
                .setClass(context, PaintingImagesViewerActivity.class).putExtra(EXTRA_ALLOW_ACTION, allowAction);
    }

    @Override
    public void saveCurrent() {
        // A missing extra counts as allowed. Only an explicit false skips the save.
        if (getIntent().getBooleanExtra(EXTRA_ALLOW_ACTION, true)) {
            super.saveCurrent();
        }
    }
}
