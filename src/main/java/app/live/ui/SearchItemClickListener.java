/*
 * Records each click with the tracking hooks and then asks SearchResultAdapter for the next page
 * of search results; the adapter attaches it only to placeholder rows.
 */
package app.live.ui;

import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
final class SearchItemClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, SearchItemClickListener.class);
        adapter.onLoadMoreClick(v);
    }
    private final BangumiSearchResultFragment.SearchResultAdapter adapter;

    SearchItemClickListener(BangumiSearchResultFragment.SearchResultAdapter adapter) {
        this.adapter = adapter;
    }
}
