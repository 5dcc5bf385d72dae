/*
 * Builds one TextView per tag string and lays them out left to right, starting a new row when the
 * next view would pass the available width. onMeasure and onLayout walk the children with the same
 * wrapping rule, so the rows measured match the rows placed; gap separates both tags and rows.
 */
package com.bilibili.bililive.videoliveplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Tags laid out in rows that wrap at the view's width; a tap on a tag hands its text to the listener. */
public class FlowTagView extends ViewGroup {

    /** Hears which tag was tapped. */
    public interface OnTagClickListener {
        void onClick(String tag);
    }

    private OnTagClickListener listener;
    /**
     * 8dp in pixels; used for each tag's horizontal padding (half of it vertically) and for the
     * spacing between tags and between rows.
     */
    private final int gap;

    public FlowTagView(Context context) {
        this(context, null);
    }

    public FlowTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        // Old tags are removed first, so a null list leaves the view empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (final String tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            view.setPadding(gap, gap / 2, gap, gap / 2);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // tag is the final loop variable, so each view reports its own text.
                        listener.onClick(tag);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit nothing ever wraps, so all tags share one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test puts a tag wider than the row on a row of its own instead of leaving
            // an empty row before it.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                // Example: maxWidth 200, gap 16, two tags 100 wide: the first ends at x 116, the
                // second would end at 216, so it moves down by the first row's height plus 16.
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            // x includes the gap after each tag, so the reported width carries one trailing gap.
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(widest, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width given here; when it equals the measured width, the rows come out
        // the same as in onMeasure.
        int maxWidth = r - l;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
