/*
 * Base screen, built on an activity base class, for a two-column painting grid with
 * pull-to-refresh and endless scrolling. Subclasses assign recyclerView and loadingView and call
 * initRefreshLayout and initRecyclerView. They also supply onLoadMore, onRetry and getListCount.
 * The scroll listener made in initRecyclerView asks getListCount for the total and calls
 * onLoadMore. onRefresh resets that listener, so initRecyclerView must run before any refresh. The
 * PaintingListView callbacks drive refreshLayout and loadingView. A load error on an empty list
 * shows a message whose last four characters are a tappable retry link.
 */
package app.live.ui;

import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bilibili.bilibililive.uibase.widget.LoadingImageView;

public abstract class BasePaintingListFragment extends BaseActivity2 implements
        SwipeRefreshLayout.OnRefreshListener, PaintingListView {

    /**
     * Looked up in initRefreshLayout and null until then, yet setRefreshEnabled, stopRefresh and
     * showLoadError dereference it.
     */
    protected SwipeRefreshLayout refreshLayout;

    protected RecyclerView recyclerView;

    protected LoadingImageView loadingView;

    /**
     * Created only in initRecyclerView; onRefresh dereferences it, so a refresh before that call
     * throws NullPointerException.
     */
    private EndlessScrollListener2 scrollListener;

    @Override
    public void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    /**
     * Overrides must call super, or the swipe listener and colours are never set; the layout must
     * contain R.id.refresh_layout.
     */
    @CallSuper
    protected void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ColorUtils3.getColor(this, R.color.app_bg_color));
    }

    /**
     * Resets the endless-scroll state so paging restarts from the top after a pull; overriding
     * subclasses keep this by calling super.
     */
    @Override
    @CallSuper
    public void onRefresh() {
        scrollListener.reset();
    }

    @CallSuper
    protected void initRecyclerView() {
        // recyclerView is used but not assigned here, so a subclass must set it first; the grid is
        // two vertical columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Stops the layout manager from moving items between columns to close gaps, so items keep
        // the column they were laid out in.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        // Bridges the listener to this screen's abstract hooks: it pulls the total from
        // getListCount and requests more through onLoadMore.
        scrollListener = new EndlessScrollListener2(layoutManager) {
            @Override
            public void onLoadMore() {
                BasePaintingListFragment.this.onLoadMore();
            }

            @Override
            public int getTotalCount() {
                return BasePaintingListFragment.this.getListCount();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Once scrolling settles, item decorations are invalidated so item offsets are recomputed
        // for the current layout.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.invalidateItemDecorations();
                }
            }
        });
        // 10 dp spacing across two columns, matching the 2 spans set on the layout manager.
        recyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dpToPx(this, 10), 2, this));
    }

    @Override
    public void hideLoading() {
        loadingView.showLoading();
    }

    @Override
    public void showLoading() {
        loadingView.stopLoading();
        loadingView.hideTips();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showNetworkError() {
        loadingView.showImageTips(ImageUrls.emptyImage, R.string.error_network, ResourceUtils.getColor(this, R.color.text_secondary_color),
                200, 200);
    }

    @Override
    public void showLoadError() {
        // The spinner is always stopped, but the retry tip appears only when nothing is listed (no
        // adapter or a count of 0 or less), so an error on a later page leaves the shown items
        // alone.
        refreshLayout.setRefreshing(false);
        if (recyclerView.getAdapter() == null || getListCount() <= 0) {
            String retryMsg = getString(R.string.painting_text_err_load);
            // The span covers the last four characters: for a 20-character message, characters 16
            // to 20 become the clickable RetrySpan.
            loadingView.showTextTips(R.string.painting_text_err_load, ResourceUtils.getColor(this, R.color.text_secondary_color),
                    TextSpanUtils.buildSpannable(retryMsg, retryMsg.length() - 4, retryMsg.length(), new RetrySpan()));
        }
    }

    @Override
    public boolean isActivityGone() {
        return isFinishing();
    }

    /**
     * onLoadMore is called by the scroll listener, onRetry by a tap on the retry span, and
     * getListCount by both the listener and showLoadError.
     */
    protected abstract void onLoadMore();
    protected abstract void onRetry();
    protected abstract int getListCount();

    /**
     * Inner (non-static) so a tap reaches this screen's onRetry; replacing updateDrawState without
     * super paints the link in the accent colour and leaves it un-underlined.
     */
    class RetrySpan extends ClickableSpan {
        private RetrySpan() {}

        @Override
        public void onClick(View widget) {
            onRetry();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(AndroidCompat.getColorCompat(getApplicationContext(), R.color.colorAccent));
        }
    }
}
