package com.bilibili.bilibililive.uibase.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import app.live.ui.BaseActivity;

/** The account's web page (identity check), opened for a result; it answers cancelled on back. */
public class LiveAccountWebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";

    public static Intent createIntent(Context context) {
        return new Intent(context, LiveAccountWebViewActivity.class);
    }

    public static Intent getIntent(Context context) {
        return createIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        setResult(RESULT_CANCELED);
    }
}
