package app.live.ui;

import java.util.List;

/**
 * The waterfall (activity/rank) list of paintings: its view and its presenter.
 */
public interface WaterfallContract {

    interface WaterfallView extends PaintingListView {
        void onData(int total, List<PaintingListItem> data, boolean isRefresh);
    }

    interface WaterfallPresenter {
        void requestFeed(int campaignId, int type, String params1, String params2, int pageType, boolean refresh);
    }
}
