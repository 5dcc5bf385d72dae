/*
 * Passes the endless-scroll trigger on to the fragment's next-page load, but only once the adapter
 * holds more than one item, so a list of zero or one item never starts paging.
 */
package app.live.ui;

class CinemaCommonScrollListener extends EndlessScrollListener {
    final CinemaCommonFragment fragment;

    CinemaCommonScrollListener(CinemaCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onLoadMore() {
        if (fragment.adapter != null && fragment.adapter.getItemCount() > 1) {
            fragment.loadNextPage();
        }
    }
}
