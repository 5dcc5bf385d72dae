package com.bilibili.bililive.videoliveplayer.ui.live.search;

import android.content.Context;
import android.content.Intent;

import app.live.ui.BaseSearchActivity;
import app.live.ui.CommentDataSource;
import app.live.ui.CommentHost;
import app.live.ui.LiveSearchResultFragment;
import app.live.ui.LiveSearchSuggestionsFragment;
import app.live.ui.R;
import app.live.ui.SearchDialogFragment;

/**
 * The live search screen: the search bar shows the query searched for and the page below the rooms and anchors
 * found (LiveSearchResultFragment); tapping the bar opens the live search suggestions (LiveSearchSuggestionsFragment,
 * which shows itself unanimated here) to search again.
 */
public class LiveSearchActivity extends BaseSearchActivity implements CommentHost {
    private static final String EXTRA_QUERY = "query";
    private final CommentDataSource eventBus = new CommentDataSource();

    public static Intent createIntent(String query, Context context) {
        return new Intent(context, LiveSearchActivity.class).putExtra(EXTRA_QUERY, query);
    }

    @Override
    public SearchDialogFragment createFragment() {
        return new LiveSearchSuggestionsFragment();
    }

    @Override
    public boolean handleIntent(Intent intent) {
        String query = intent.getStringExtra(EXTRA_QUERY);
        titleView.setText(query);
        if (getFragment() != null) {
            getFragment().setQuery(query);
        }
        if (query == null) {
            return false;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_search, LiveSearchResultFragment.newInstance(query), LiveSearchResultFragment.TAG)
                .commitAllowingStateLoss();
        return true;
    }

    /** The result pages' host event source (their lists refresh through it). */
    @Override
    public CommentDataSource getEventBus() {
        return eventBus;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void loadConfig() {
    }

    @Override
    public String getSearchTag() {
        return titleView.getText().toString();
    }
}
