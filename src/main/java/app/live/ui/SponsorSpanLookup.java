/*
 * Gives type-100 cards one of the grid's three spans and gives every other row type the full width
 * of three spans.
 */
package app.live.ui;

import android.support.v7.widget.GridLayoutManager;

class SponsorSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final SponsorRecommendFragment fragment;

    SponsorSpanLookup(SponsorRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int i) {
        return fragment.categoryAdapter.getItemViewType(i) == 100 ? 1 : 3;
    }
}
