/*
 * Shows up to three images side by side in equal widths, each loaded by URL through ImageLoader.
 * The images are rebuilt from scratch on every call.
 */
package com.bilibili.bililive.im.conversation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import app.live.ui.ImageLoader;

/** A card's cover made of up to three images side by side. */
public class MuxerImageView extends LinearLayout {
    /**
     * Any URLs past the third are ignored.
     */
    private static final int MAX_IMAGES = 3;

    public MuxerImageView(Context context) {
        super(context);
    }

    public MuxerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A cover of one image. */
    public void setImageUrl(String url) {
        setImageUrls(java.util.Collections.singletonList(url));
    }

    public void setImageUrls(List<String> urls) {
        // Clears the old images first, so a shorter or null list leaves none behind.
        removeAllViews();
        if (urls == null) {
            return;
        }
        // With five URLs only the first three are shown, and with two each takes half the width.
        for (int i = 0; i < urls.size() && i < MAX_IMAGES; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width 0 with weight 1 splits the row evenly among however many images are added.
            addView(image, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            ImageLoader.getInstance().displayImage(urls.get(i), image);
        }
    }
}
