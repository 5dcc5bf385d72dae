package app.live.ui;

import android.view.View;

/** The search results' last row: a tap loads the next page. */
public class SearchItemClickListener implements View.OnClickListener {
    private final BangumiSearchResultFragment.SearchResultAdapter adapter;

    public SearchItemClickListener(BangumiSearchResultFragment.SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.onLoadMoreClick(v);
    }
}
