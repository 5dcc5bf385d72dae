/*
 * Turns page requests into API calls and feeds the results back to the waterfall view. Both
 * loaders call fetchPage first, then ask for page 0 on refresh or the stored page otherwise, 20
 * items at a time. showData advances page only after a non-null response.
 */
package app.live.ui;

import android.support.annotation.Nullable;

import com.bilibili.bililive.painting.api.entity.PaintingActivityCardData;

public class WaterfallPresenterImpl extends PaintingLoadPresenter<WaterfallContract.WaterfallView> implements WaterfallContract.WaterfallPresenter {

    public WaterfallPresenterImpl(WaterfallContract.WaterfallView view) {
        super(view);
    }

    @Override
    public void requestFeed(int campaignId, int type, String params1, String params2, int pageType, final boolean refresh) {
        fetchPage(refresh);
        int p = refresh ? 0 : page;
        // Only type 1 issues a request; the frequency string comes from pageType, with "day" for 1
        // and for any value not listed.
        switch (type) {
            case 1:
                String date = TimeUtils3.formatTime(System.currentTimeMillis());
                String frequency = "day";
                if (pageType == 1) {
                    frequency = "day";
                } else if (pageType == 7) {
                    frequency = "";
                } else if (pageType == -2) {
                    frequency = StringDecoder.decode(new byte[]{});
                } else {
                    frequency = "day";
                }
                PaintingApi.getPaintingRankList2(campaignId, params1, frequency, date, p, 20, new LoadCallback(refresh));
                break;
        }
    }

    private void showData(boolean refresh, PaintingActivityCardData data) {
        if (data == null) {
            // A null response shows the network error only on a first, non-refresh load; page is
            // left unchanged, so the next load asks for the same page.
            if (page == 0 && !refresh) {
                view.showNetworkError();
            }
            return;
        }
        view.showLoading();
        view.onData((int) data.total, PaintingListItem.fromActivityCards(data.content), refresh);
        // A refresh fetched page 0, so the next page is 1; otherwise page advances by one, e.g. 1
        // becomes 2.
        if (refresh)
            page = 1;
        else
            page++;
    }

    public void loadPaintings(String tags, int pageType, final boolean refresh) {
        fetchPage(refresh);
        int p = refresh ? 0 : page;

        PaintingApi.getPaintingActivityList2(tags, pageType, p, 20, new ApiCallback4<PaintingActivityCardData>() {
            @Override
            public boolean isCancel() {
                return view == null || view.isActivityGone();
            }

            @Override
            public void onDataSuccess(@Nullable PaintingActivityCardData data) {
                // Both outcomes clear loading and re-enable refresh before passing on the result.
                loading = false;
                view.setRefreshEnabled(true);
                showData(refresh, data);
            }

            @Override
            public void onError(Throwable t) {
                loading = false;
                view.setRefreshEnabled(true);
                onLoadError(t, refresh);
                if (refresh)
                    view.stopRefresh();
            }
        });
    }
}
