/*
 * Paging presenter for painting lists that adds page tracking and a single-request guard on top of
 * the like presenter. Subclasses call fetchPage(refresh) to prepare state, then start their
 * request with a LoadCallback. The callback clears the loading flag, re-enables refresh and routes
 * to onPageLoaded or onLoadError. page counts the pages loaded: a refresh sets it to 1 and each
 * load-more adds one. Empty or failed loads show full-screen error states only while page is 0.
 */
package app.live.ui;

import android.support.annotation.Nullable;

import com.bilibili.bililive.painting.api.entity.PaintingList;

public abstract class PaintingLoadPresenter<T extends PaintingListView> extends PaintingLikePresenter<T> implements PaintingContracts.LikeCallback {
    protected T view2;
    /**
     * Number of pages loaded so far; 0 means nothing has loaded, which is when the full-screen
     * states apply.
     */
    protected int page = 0;
    /**
     * True from fetchPage until a LoadCallback finishes; it blocks overlapping requests.
     */
    protected boolean loading = false;

    public PaintingLoadPresenter(T view) {
        super(view);
        this.view2 = view;
    }

    /**
     * Sends nothing itself: it returns early while a request is in flight or the view is gone, and
     * otherwise sets loading for the caller's request.
     */
    protected void fetchPage(final boolean refresh) {
        if (loading || view2 == null || view2.isActivityGone()) {
            return;
        }
        if (!refresh) {
            // Swipe-refresh is disabled during a load-more so the two cannot overlap; the callback
            // turns it back on.
            view2.setRefreshEnabled(false);
        }

        if (!refresh && page == 0) {
            // Only the very first non-refresh fetch calls hideLoading, which starts the loading
            // animation in the fragment bases.
            view2.hideLoading();
        }

        loading = true;
    }

    protected void renderList(PaintingList data, boolean refresh) {
        // 99 is the view type of painting items
        view2.showList(PaintingListItem.fromPaintings(data.items, 99), refresh);
    }

    protected void onPageLoaded(boolean refresh, PaintingList data) {
        // Null data shows a network error only on the first non-refresh load; otherwise it is
        // dropped and page stays as it was.
        if (data == null) {
            if (page == 0 && !refresh) {
                view2.showNetworkError();
            }
            return;
        }
        view2.showLoading();
        renderList(data, refresh);
        // From page 3, a refresh resets page to 1 and a load-more moves it to 4.
        if (refresh) {
            page = 1;
        } else {
            page += 1;
        }
    }

    protected void onLoadError(Throwable t, boolean refresh) {
        // Only a failure on the first non-refresh load shows the error tip; later failures are
        // silent apart from the callback's cleanup.
        if (page == 0 && !refresh) {
            view2.showLoadError();
        }
    }

    public class LoadCallback extends ApiCallback4<PaintingList> {
        private boolean refresh;

        public LoadCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public boolean isCancel() {
            // The callback counts as cancelled once the view is null or gone.
            return view2 == null || view2.isActivityGone();
        }

        public void onSuccess(@Nullable PaintingList data) {
            // The flag is cleared and refresh re-enabled before the data is handled, so a failure
            // inside onPageLoaded still leaves the presenter able to fetch again.
            loading = false;
            view2.setRefreshEnabled(true);
            onPageLoaded(refresh, data);
        }

        @Override
        public void onError(Throwable t) {
            loading = false;
            view2.setRefreshEnabled(true);
            onLoadError(t, refresh);
            // Only a refresh stops the spinner here; onSuccess never calls stopRefresh.
            if (refresh) {
                view2.stopRefresh();
            }
        }

        @Override
        public void onDataSuccess(@Nullable PaintingList data) {
            onSuccess(data);
        }

    }

    /**
     * The lifecycle hooks are left empty.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void start() {

    }
}
