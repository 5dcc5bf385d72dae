package com.bilibili.bililive.painting.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.bilibili.bplus.imageviewer.ImageInfo;

import java.util.ArrayList;

import app.live.ui.BaseActivity;

/** The full-screen viewer of a painting's pictures, opened on one of them. */
public class PaintingImagesViewerActivity extends BaseActivity {
    public static Intent createIntent(Context context, ArrayList<ImageInfo> images, int position, ArrayList<Rect> startRects, int startPosition,
                                      boolean allowAction, boolean showIndicator, long docId, String category) {
        return new Intent(context, PaintingImagesViewerActivity.class).putParcelableArrayListExtra("images", images).putExtra("position", position)
                .putParcelableArrayListExtra("rects", startRects).putExtra("start_position", startPosition).putExtra("allow_action", allowAction)
                .putExtra("show_indicator", showIndicator).putExtra("doc_id", docId).putExtra("category", category);
    }
}
