/*
 * Gives each position its width in the six-span home grid: type 2234 takes 3 spans, type 2235
 * takes 2, and every other type, including feed cards of type 101, fills the row.
 */
package app.live.ui;

import android.support.v7.widget.GridLayoutManager;

class CinemaHomeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final CinemaHomeFragment fragment;

    CinemaHomeSpanSizeLookup(CinemaHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        final int viewType = fragment.adapter.getItemViewType(position);
        if (viewType == 2234) {
            return 3;
        } else if (viewType == 2235) {
            return 2;
        }
        return 6;
    }
}
