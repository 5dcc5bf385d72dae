package com.bilibili.bililive.videoliveplayer.provider;

import android.content.SearchRecentSuggestionsProvider;

/** The live search's recent queries (the suggestions list's history), kept by the platform's recent-suggestions store. */
public class BiliLiveSearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public static final String AUTHORITY = "com.bilibili.bililive.videoliveplayer.provider.BiliLiveSearchSuggestionProvider";

    public BiliLiveSearchSuggestionProvider() {
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }
}
