/*
 * ViewPager whose height follows its tallest child instead of filling the parent. onMeasure lets
 * ViewPager measure first, then remeasures each child with the pager's own specs and keeps the
 * largest clamped height.
 */
package app.live.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapHeightViewPager extends ViewPager {
    public WrapHeightViewPager(Context context) {
        super(context);
    }

    public WrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * EXACTLY returns the spec size. AT_MOST caps the child's height; e.g. a limit of 500 turns
     * children of 300 and 620 into 300 and 500. In any other mode the child's height is used as
     * is.
     */
    private int measureChildHeight(int measureSpec, View view) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        int h = 0;
        if (view != null) {
            h = view.getMeasuredHeight();
        }
        if (mode == MeasureSpec.AT_MOST) {
            h = Math.min(h, size);
        }
        return h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        int layoutH = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.measure(widthMeasureSpec, heightMeasureSpec);
                int childH = measureChildHeight(heightMeasureSpec, child);
                layoutH = Math.max(layoutH, childH);
            }
        }
        setMeasuredDimension(getMeasuredWidth(), layoutH);
    }
}
