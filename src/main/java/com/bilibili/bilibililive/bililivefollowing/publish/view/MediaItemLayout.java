/*
 * One grid tile made in code: a centre-cropped image that fills the frame and a square number
 * badge in the top-end corner. The image comes from a medium's path or a clip's thumbnail, and
 * setChecked shows or hides the badge with the medium's place in the selection.
 */
package com.bilibili.bilibililive.bililivefollowing.publish.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.bilibililive.bililivefollowing.publish.model.VideoClipEditSession;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.io.File;

import app.live.ui.R;

/**
 * One tile of the media picker's grid: the media's picture (a placeholder until it is set) and,
 * when the media is picked, its number in the selection.
 */
public class MediaItemLayout extends FrameLayout {

    private final ImageView image;
    private final TextView checkNumber;

    public MediaItemLayout(Context context) {
        this(context, null);
    }

    public MediaItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkNumber = new TextView(context);
        // setSelected(true) keeps the badge drawable in its selected state permanently.
        checkNumber.setBackgroundResource(R.drawable.painting_selection_badge);
        checkNumber.setSelected(true);
        checkNumber.setTextColor(Color.BLACK);
        checkNumber.setGravity(Gravity.CENTER);
        // Hidden until setChecked is called with true.
        checkNumber.setVisibility(GONE);
        // 24 dp converted to pixels, for example 48 px at density 2.0; the cast truncates
        // fractions.
        int badge = (int) (24 * getResources().getDisplayMetrics().density);
        addView(checkNumber, new LayoutParams(badge, badge, Gravity.TOP | Gravity.END));
    }

    public void setDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public void setMedia(BaseMedia media) {
        showFile(media.getPath());
    }

    /** A clip being edited shows its thumbnail. */
    public void setMedia(VideoClipEditSession clip) {
        showFile(clip.getThumbPath());
    }

    private void showFile(String path) {
        // A null path or a missing file changes nothing, so a reused tile keeps its previous
        // picture; call setDrawable first to reset it.
        if (path != null && new File(path).exists()) {
            // Decoded at full size on the calling thread.
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    /** number: the media's 1-based place in the selection. */
    public void setChecked(boolean checked, int number) {
        checkNumber.setVisibility(checked ? VISIBLE : GONE);
        // The text is cleared when unchecked, so a later check always shows the new number.
        checkNumber.setText(checked ? String.valueOf(number) : "");
    }
}
