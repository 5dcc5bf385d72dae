package app.live.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts an even spacing around the items of a grid (or a list, one column): half the spacing on each side
 * between items and the full spacing at the outer edges of the first and last columns.
 */
public class GridSpacingDecoration3 extends RecyclerView.ItemDecoration {
    protected final int spacing;
    protected final int spanCount;

    public GridSpacingDecoration3(int spacing) {
        this(spacing, 1);
    }

    public GridSpacingDecoration3(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = Math.max(spanCount, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
