/*
 * Reserves a strip of height pixels under each item that passes shouldDrawDivider, and paints it
 * in the colour resource or in DEFAULT_COLOR when the resource is 0. getItemOffsets and onDraw ask
 * the same predicate, so the reserved space and the painted strip stay in step. Subclasses
 * override the predicate to skip items.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin divider under each list item for which {@link #shouldDrawDivider} holds.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DEFAULT_COLOR = 0xFFE7E7E7;
    private final Paint paint = new Paint();
    private final int colorRes;
    private int height;
    private int leftMargin;
    private int rightMargin;

    public ListItemDecoration() {
        this(0, 1, 0, 0);
    }

    /**
     * The context is not kept; the colour is resolved from the RecyclerView's context at draw
     * time.
     */
    public ListItemDecoration(Context context) {
        this(0, 1, 0, 0);
    }

    public ListItemDecoration(Context context, int colorRes) {
        this(colorRes, 1, 0, 0);
    }

    public ListItemDecoration(int colorRes, int height, int leftMargin, int rightMargin) {
        this.colorRes = colorRes;
        // Clamped, so a height of 0 or less still gives a one-pixel divider.
        this.height = Math.max(height, 1);
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    protected boolean shouldDrawDivider(RecyclerView.ViewHolder holder) {
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Only the bottom gets an offset, and an item that fails the predicate gets none.
        outRect.set(0, 0, 0, holder != null && shouldDrawDivider(holder) ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Resolved again on every draw.
        paint.setColor(colorRes == 0 ? DEFAULT_COLOR : parent.getContext().getResources().getColor(colorRes));
        int left = parent.getPaddingLeft() + leftMargin;
        // Both ends honour the list's padding plus the margins; with padding 16 and leftMargin 8,
        // the divider starts at x = 24.
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder == null || !shouldDrawDivider(holder)) {
                continue;
            }
            // Adding translationY keeps the divider under an item while it is being moved by an
            // animation.
            int top = child.getBottom() + (int) child.getTranslationY();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
