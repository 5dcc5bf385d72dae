/*
 * Draws one picture split between a start image and an end image. Two stacked image views hold
 * ClipDrawables clipped from opposite sides, and setPartialFilled splits the 0 to 10000 level
 * range between them so that together they cover the full width. Both drawables must be set before
 * any fill call, because the fill methods read the current drawables directly.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.bilibili.magicasakura.widgets.TintImageView;

public class PartialFillView extends FrameLayout {

    private ImageView endImage;
    private ImageView startImage;

    public PartialFillView(Context context) {
        this(context, null);
    }

    public PartialFillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartialFillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImages();
    }

    private void initImages() {
        startImage = new TintImageView(getContext());
        startImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        endImage = new TintImageView(getContext());
        endImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The end image is added second, so it draws above the start image; addView supplies the
        // default FrameLayout params that setSize later casts.
        addView(startImage);
        addView(endImage);
    }

    public void fillAll() {
        setPartialFilled(1);
    }

    public void setStartDrawable(Drawable drawable, @ColorRes int tintColorRes) {
        // A resource id of 0 or less means no tint.
        if (tintColorRes > 0) {
            drawable = ColorUtils3.tint(getContext(), drawable, tintColorRes);
        }
        Drawable copy = null;
        // Uses a new instance from the constant state when one exists, so the clip and its level
        // act on that copy and not on the drawable passed in.
        if (drawable.getConstantState() != null) {
            copy = drawable.getConstantState().newDrawable();
        }
        if (copy != null) {
            drawable = copy;
        }
        ClipDrawable startDrawable = new ClipDrawable(drawable, Gravity.START, ClipDrawable.HORIZONTAL);
        startImage.setImageDrawable(startDrawable);
    }

    public void clearFill() {
        setPartialFilled(0);
    }

    /**
     * Follows the same steps as setStartDrawable, but clips from the end side.
     */
    public void setEndDrawable(Drawable drawable, @ColorRes int tintColorRes) {
        if (tintColorRes > 0) {
            drawable = ColorUtils3.tint(getContext(), drawable, tintColorRes);
        }
        Drawable copy = null;
        if (drawable.getConstantState() != null) {
            copy = drawable.getConstantState().newDrawable();
        }
        if (copy != null) {
            drawable = copy;
        }
        ClipDrawable endDrawable = new ClipDrawable(drawable, Gravity.END, ClipDrawable.HORIZONTAL);
        endImage.setImageDrawable(endDrawable);
    }

    public void setPartialFilled(@FloatRange(from = 0, to = 1) float percent) {
        // Example: 0.25 gives 2500 for the start clip and 7500 for the end clip; the cast
        // truncates, so 0.33333 gives 3333.
        int fillLevel = (int)(percent * 10000);
        startImage.getDrawable().setLevel(fillLevel);
        endImage.getDrawable().setLevel(10000 - fillLevel);
    }

    public void setSize(int size) {
        ViewGroup.LayoutParams layoutParams = endImage.getLayoutParams();
        LayoutParams params = (LayoutParams) layoutParams;
        params.height = size;
        params.width = size;
        endImage.setLayoutParams(params);

        layoutParams = startImage.getLayoutParams();
        params = (LayoutParams) layoutParams;
        params.height = size;
        params.width = size;
        startImage.setLayoutParams(params);
    }
}
