/*
 * Turns the endless-scroll trigger into the next feed page on the home fragment, but only once the
 * adapter holds more than one item.
 */
package app.live.ui;

class CinemaHomeScrollListener extends EndlessScrollListener {
    final CinemaHomeFragment fragment;

    CinemaHomeScrollListener(CinemaHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onLoadMore() {
        if (fragment.adapter != null && fragment.adapter.getItemCount() > 1) {
            fragment.loadNextPage();
        }
    }
}
