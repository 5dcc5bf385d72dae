/*
 * Item decoration for grid and staggered-grid lists. getItemOffsets spreads the gap between
 * columns so every cell gives up the same width, and adds a bottom gap to every row but the last.
 * onDrawOver calls drawDividers, which paints strips of width spacing below and to the right of
 * the first-row cells. The column index is taken from the layout position, which matches the
 * layout only when each item takes one span.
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

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private Paint firstPaint;
    private Paint secondPaint;
    private int spacing;
    private int spanCount;

    public GridSpacingItemDecoration(int spacing, @ColorInt int firstColor, int spanCount, @ColorInt int secondColor) {
        this.spacing = spacing;
        this.spanCount = spanCount;

        this.firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.firstPaint.setColor(firstColor);
        this.firstPaint.setStyle(Paint.Style.FILL);

        this.secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.secondPaint.setColor(secondColor);
        this.secondPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns -1 for any other layout manager.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return -1;
    }

    /**
     * Grid example: 7 items in 3 spans give 3 rows, so positions 6 and up are in the last row and
     * position 5 is not. In a staggered grid whose orientation is not 1 (VERTICAL), positions with
     * (pos + 1) divisible by spanCount count as last. In a vertical staggered grid, positions from
     * childCount minus childCount % spanCount onward count as last, so 7 items in 3 spans make
     * only position 6 last. Any other manager gives false.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        boolean isLastRow = true;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int lines;
            if (childCount % spanCount == 0) {
                lines = childCount / spanCount;
            } else {
                lines = (childCount / spanCount) + 1;
            }
            if (lines == (pos / spanCount) + 1) {
                isLastRow = true;
            } else {
                isLastRow = false;
            }
            return isLastRow;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) layoutManager).getOrientation() != 1) {
                if ((pos + 1) % spanCount != 0) {
                    isLastRow = false;
                }
                return isLastRow;
            } else if (pos < childCount - (childCount % spanCount)) {
                isLastRow = false;
            }
            return isLastRow;
        } else {
            return false;
        }
    }

    /**
     * Walks the attached children only and maps each one to its adapter position, so recycled or
     * offscreen items are never drawn.
     */
    private void drawDividers(Canvas canvas, RecyclerView recyclerView) {
        int totalItemCount = recyclerView.getChildCount();
        for (int i = 0; i < totalItemCount; i++) {
            View child = recyclerView.getChildAt(i);
            int index = recyclerView.getChildAdapterPosition(child);
            // Dividers are drawn only for the first spanCount adapter positions
            if (index <= this.spanCount - 1) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getLeft();
                int right = child.getRight();
                // The horizontal strip starts under the child's bottom margin and is spacing tall,
                // the same size as the bottom offset set in getItemOffsets.
                int top = child.getBottom() + layoutParams.bottomMargin;
                int bottom = top + this.spacing;
                if (!(this.firstPaint == null || this.secondPaint == null)) {
                    canvas.drawRect((float) left, (float) top, (float) right, (float) bottom, index < this.spanCount ? this.secondPaint : this.firstPaint);
                }
                top = child.getTop();
                // The vertical strip runs from the child's top down past its bottom by spacing, so
                // it also covers the corner where it meets the horizontal strip.
                bottom = child.getBottom() + this.spacing;
                left = child.getRight() + layoutParams.rightMargin;
                right = left + this.spacing;
                if (!(this.firstPaint == null || this.secondPaint == null)) {
                    canvas.drawRect((float) left, (float) top, (float) right, (float) bottom, index < this.spanCount ? this.secondPaint : this.firstPaint);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        boolean isLastRow = isLastRow(parent, pos, spanCount, parent.getAdapter().getItemCount());
        // Example: spacing 30 and 3 spans give right 20 and a step of 10. Column 0 gets left 0 and
        // right 20, column 1 gets 10 and 10, and column 2 gets 20 and 0. Each cell loses 20 px,
        // and each pair of neighbors is 30 px apart.
        int right = ((spanCount - 1) * this.spacing) / spanCount;
        int left = (pos % spanCount) * (this.spacing - right);
        right -= left;
        int bottom = this.spacing;
        if (isLastRow) {
            bottom = 0;
        }
        outRect.set(left, 0, right, bottom);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing over the children puts the strips on top of any item content that extends into
        // the gaps.
        super.onDrawOver(c, parent, state);
        drawDividers(c, parent);
    }
}
