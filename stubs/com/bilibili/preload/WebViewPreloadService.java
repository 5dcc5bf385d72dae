package com.bilibili.preload;

import android.app.IntentService;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's web page preloader (the library can't be had): it is told which pages
 * will likely be opened next and keeps their addresses; no page is fetched ahead.
 */
public class WebViewPreloadService extends IntentService {
    public static final String EXTRA_URLS = "urls";
    private static final List<String> ASKED = Collections.synchronizedList(new ArrayList<String>());

    public WebViewPreloadService() {
        super("WebViewPreloadService");
    }

    /** The addresses asked for so far. */
    public static List<String> asked() {
        return ASKED;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> urls = intent == null ? null : intent.getStringArrayListExtra(EXTRA_URLS);
        if (urls != null) {
            ASKED.addAll(urls);
        }
    }
}
