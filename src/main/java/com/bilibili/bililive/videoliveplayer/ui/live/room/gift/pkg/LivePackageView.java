/*
 * Lays out a full-size image with a small centred text strip pinned to its bottom edge. bind
 * stores the picture's address and sets the label text, and the getters hand both back to callers.
 */
package com.bilibili.bililive.videoliveplayer.ui.live.room.gift.pkg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** A gift in the bag: its picture with a label (its expiry or its kind) across the bottom. */
public class LivePackageView extends FrameLayout {

    private final ImageView imageView;
    private final TextView labelView;
    private String imageUrl;

    public LivePackageView(Context context) {
        this(context, null);
    }

    public LivePackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        labelView = new TextView(context);
        labelView.setTextSize(10);
        labelView.setGravity(Gravity.CENTER);
        // WRAP_CONTENT height with BOTTOM gravity keeps the label as a strip over the picture's
        // lower edge.
        addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void bind(String imageUrl, String label) {
        this.imageUrl = imageUrl;
        // The address is kept in the field and also set as the image's content description.
        imageView.setContentDescription(imageUrl);
        labelView.setText(label);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public TextView getLabelView() {
        return labelView;
    }
}
