package com.bilibili.bililive.videoliveplayer.ui.live.search;

import android.content.Context;
import android.content.Intent;

import app.live.ui.BaseSearchActivity;
import app.live.ui.LiveSearchSuggestionsFragment;
import app.live.ui.SearchDialogFragment;

/**
 * The live search screen: the search bar shows the query searched for; tapping it opens the live search
 * suggestions (LiveSearchSuggestionsFragment, which shows itself unanimated here) to search again.
 */
public class LiveSearchActivity extends BaseSearchActivity {
    private static final String EXTRA_QUERY = "query";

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
        return query != null;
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
