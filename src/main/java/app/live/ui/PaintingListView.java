/*
 * View contract for paged painting lists. It extends PaintingView with list display, refresh
 * control, loading and error states, and a liveness check that presenters consult around requests.
 */
package app.live.ui;

import java.util.List;

public interface PaintingListView extends PaintingContracts.PaintingView {

    void showList(final List<PaintingListItem> items, boolean refresh);

    void setRefreshEnabled(boolean enabled);

    void hideLoading();

    void showLoading();

    void stopRefresh();

    void showNetworkError();

    void showLoadError();

    boolean isActivityGone();
}
