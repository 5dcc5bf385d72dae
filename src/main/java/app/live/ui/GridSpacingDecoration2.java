/*
 * Adds spacing between grid items and paints bars in the gaps of the first row. getItemOffsets
 * gets the span count from the layout manager and the item count from the adapter. It splits the
 * horizontal spacing across the columns and leaves the bottom gap off the last row. onDrawOver
 * then fills the gap below and to the right of each first-row child, on top of the children.
 */
package app.live.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridSpacingDecoration2 extends RecyclerView.ItemDecoration {
    /**
     * spacing is the gap in pixels; this spanCount is read only by drawDividers, while the offsets
     * use the layout manager's span count.
     */
    private int spanCount, spacing;
    private Paint fillPaint, leadingPaint;

    /**
     * leadingColor1 goes to fillPaint and leadingColor2 to leadingPaint; the colour and span
     * arguments are interleaved.
     */
    public GridSpacingDecoration2(int spacing, @ColorInt int leadingColor1, int spanCount, @ColorInt int leadingColor2) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(leadingColor1);
        fillPaint.setStyle(Paint.Style.FILL);

        leadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leadingPaint.setColor(leadingColor2);
        leadingPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns -1 when the layout manager is neither a GridLayoutManager nor a
     * StaggeredGridLayoutManager.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    /**
     * childCount here is the adapter's item count, not the number of attached views.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Rows are counted by rounding up: 7 items in 2 spans give 4 rows, and position 6 sits
            // in row 6/2+1 = 4, the last.
            int rowCount = childCount % spanCount == 0 ? childCount / spanCount : childCount / spanCount + 1;
            // 如果是最后一行，则不需要绘制底部
            return rowCount == pos / spanCount + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Rounds the count down to a full row, so with 7 items and 2 spans only positions
                // from 6 up count as last.
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else
                // StaggeredGridLayoutManager 且横向滚动
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        RecyclerView.Adapter adapter = parent.getAdapter();
        boolean isLastRow = isLastRow(parent, pos, spanCount,
                adapter.getItemCount());
        // eachWidth is each item's share of the gaps; left grows by spacing - eachWidth per column
        // and right takes the rest, so adjacent right and left sum to spacing. With 3 spans and
        // spacing 12, eachWidth is 8 and the columns get (0,8), (4,4) and (8,0).
        int eachWidth = (spanCount - 1) * spacing / spanCount;
        int left = (spacing - eachWidth) * (pos % spanCount);
        int right = eachWidth - left;
        // No top offset; the bottom gap is dropped on the last row.
        outRect.set(left, 0, right, isLastRow ? 0 : spacing);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        drawDividers(c, parent);
    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);

            // Only the first row, adapter positions below the field spanCount, is painted; a child
            // with no adapter position (-1) also passes.
            if (pos > spanCount - 1) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //画top
            final int leftTop = child.getLeft();
            // The lower bar starts after the child's bottom margin and is spacing tall, filling
            // the bottom offset.
            final int topTop = child.getBottom() + params.bottomMargin;
            final int rightTop = child.getRight();
            final int bottomTop = topTop + spacing;
            if (null != fillPaint && null != leadingPaint) {
                c.drawRect(leftTop, topTop, rightTop, bottomTop, pos < spanCount ? leadingPaint : fillPaint);
            }

            //画left
            final int topLeft = child.getTop();
            // The right-hand bar runs spacing past the child's bottom so it also fills the corner
            // where both gaps meet.
            final int bottomLeft = child.getBottom() + spacing;//生生地加上分割线的大小
            final int leftLeft = child.getRight() + params.rightMargin;
            final int rightLeft = leftLeft + spacing;
            if (null != fillPaint && null != leadingPaint) {
                c.drawRect(leftLeft, topLeft, rightLeft, bottomLeft, pos < spanCount ? leadingPaint : fillPaint);
            }
        }
    }
}
