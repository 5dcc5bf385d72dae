/*
 * Maps each position to its width in the six-span grid: view types 2234 and 101 take 3 spans (two
 * per row), 2235 takes 2 (three per row), and every other type fills the row. It reads the
 * fragment's adapter, so that adapter must be set.
 */
package app.live.ui;

import android.support.v7.widget.GridLayoutManager;

class CinemaCommonSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final CinemaCommonFragment fragment;

    CinemaCommonSpanSizeLookup(CinemaCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        final int viewType = fragment.adapter.getItemViewType(position);
        if (viewType == 2234 || viewType == 101) {
            return 3;
        } else if (viewType == 2235) {
            return 2;
        }
        return 6;
    }
}
