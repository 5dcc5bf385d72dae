/*
 * Reserves one pixel below each child in getItemOffsets, then paints that pixel in onDraw as a
 * line across the list's width, less its padding and the two insets.
 */
package app.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A one-pixel line under each item of a list, inset from the left and right by the given pixels. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int leftInset;
    private final int rightInset;

    public SpaceItemDecoration(Context context, int leftInset, int rightInset) {
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        // Black at alpha 0x1F (31 of 255), about 12% opacity.
        paint.setColor(0x1F000000);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // For example, width 1080, no padding, and insets 48 and 16 give a line from x 48 to x
        // 1064.
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight() - rightInset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line fills the one-pixel gap that getItemOffsets left under the child's bottom
            // edge.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + 1, paint);
        }
    }
}
