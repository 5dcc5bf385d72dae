/*
 * Sets per-item spacing in the category grid by view type, on top of the base grid spacing from
 * the superclass. Full-width types get zero insets, half-width cells get edge spacing on the outer
 * side and half the row spacing on the inner side, and the other listed types change only their
 * top and bottom. It reads the fragment adapter's index within a section, so it can run only once
 * that adapter exists.
 */
package app.live.ui;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class CinemaCommonItemDecoration extends GridSpacingDecoration3 {
    final CinemaCommonFragment fragment;
    final int edgeSpacing;
    final int rowSpacing;
    final int columnSpacing;
    final int footerSpacing;

    /**
     * gridSpacing and gridSize go to the superclass, and the rest are kept for the per-type
     * overrides; rowSpacing feeds the horizontal gap between the two columns, and columnSpacing a
     * bottom gap.
     */
    CinemaCommonItemDecoration(CinemaCommonFragment fragment, int gridSpacing, int gridSize, int edgeSpacing, int footerSpacing, int rowSpacing, int columnSpacing) {
        super(gridSpacing, gridSize);
        this.fragment = fragment;
        this.edgeSpacing = edgeSpacing;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
        this.footerSpacing = footerSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        int itemType = gridLayoutManager.getItemViewType(view);
        // The footer and the zero-inset types return early, so none of the superclass's offsets
        // remain for them.
        if (itemType == BaseListAdapter.TYPE_FOOTER) {
            outRect.left = outRect.right = outRect.top = outRect.bottom = 0;
            return;
        } else if (itemType == 100) {
            outRect.left = outRect.right = outRect.top = edgeSpacing;
            outRect.bottom = 0;
            return;
        } else if (itemType == 2233 || itemType == 102) {
            outRect.left = outRect.right = outRect.top = outRect.bottom = 0;
            return;
        } else if (itemType == 2234 || itemType == 101) {
            outRect.top = 0;
            outRect.bottom = footerSpacing;
            int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
            // The first column keeps the full edge spacing on its left side.
            int columnIndex = fragment.adapter.getIndexInSection(position) % (6 / spanSize);
            // Cells spanning 3 of 6 spans give 6/3 = 2 per row. Example: index 4 gives 4 % 2 = 0,
            // the left column, with edgeSpacing on the left and rowSpacing/2 on the right; index 5
            // gives 1, the right column, mirrored.
            if (columnIndex == 0) {
                outRect.left = edgeSpacing;
                outRect.right = rowSpacing / 2;
            } else {
                outRect.left = rowSpacing / 2;
                outRect.right = edgeSpacing;
            }
        } else if (itemType == 2235) {
            outRect.top = 0;
            outRect.bottom = footerSpacing;
        } else if (itemType == 2236) {
            outRect.top = 0;
            outRect.bottom = columnSpacing;
        } else if (itemType == 2237) {
            outRect.top = outRect.bottom = edgeSpacing;
        } else if (itemType == 2238) {
            outRect.top = 0;
            outRect.bottom = footerSpacing;
        }
    }
}
