/*
 * Asks the fragment for its next page when endless scrolling reaches the end, but only once the
 * adapter reports more than one item.
 */
package app.live.ui;

class SponsorScrollListener extends EndlessScrollListener {
    final SponsorRecommendFragment fragment;

    SponsorScrollListener(SponsorRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onLoadMore() {
        if (fragment.categoryAdapter.getItemCount() > 1) {
            fragment.loadNextPage();
        }

    }
}
