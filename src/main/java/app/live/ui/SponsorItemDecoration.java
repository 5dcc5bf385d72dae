/*
 * Adjusts the spacing of a three-column grid after the parent decoration has computed its offsets.
 * Header rows lose their top and bottom offset, and type-100 cards get horizontal offsets by
 * column: the first column has edgeSpacing on the left only, the last on the right only, and the
 * middle half on each side.
 */
package app.live.ui;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SponsorItemDecoration extends GridSpacingDecoration3 {
    final SponsorRecommendFragment fragment;

    final int edgeSpacing;

    SponsorItemDecoration(SponsorRecommendFragment fragment, int spacing, int mWidth, int leftCutMargin) {
        super(spacing, mWidth);
        this.fragment = fragment;
        // The fragment passes the margin minus 2dp here as leftCutMargin.
        this.edgeSpacing = leftCutMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        int type = lm.getItemViewType(view);
        // Despite its name, this holds the column index, 0 to 2, for a span count of 3.
        int numGridColums = lm.getSpanSizeLookup().getSpanIndex(pos, 3);
        //header type
        if (type == BaseListAdapter.TYPE_HEADER) {
            outRect.top = outRect.bottom = 0;
        }
        if (type == 100) {
            if (numGridColums == 0) {
                outRect.left = edgeSpacing;
                outRect.right = 0;
            } else {
                if (numGridColums == 2) {
                    outRect.left = 0;
                    outRect.right = edgeSpacing;
                } else {
                    // For example, edgeSpacing 30 gives 15 on each side; an odd value loses one
                    // pixel to integer division.
                    outRect.left = edgeSpacing / 2;
                    outRect.right = edgeSpacing / 2;
                }
            }
        }
    }

}
