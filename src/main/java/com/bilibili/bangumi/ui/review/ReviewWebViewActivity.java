/*
 * Shows a review's web page in a WebView with a centred progress spinner. ReviewWebViewHelper sets
 * up the page and reports back through the WebViewCallback methods here. The intent's data Uri is
 * the address for the first load and every reload. Activity results, back presses and teardown go
 * to the helper first.
 */
package com.bilibili.bangumi.ui.review;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bilibili.bangumi.api.review.ReviewLongDetail;

import app.live.ui.BaseActivity3;
import app.live.ui.ReviewWebViewHelper;

/**
 * A review's web page (its address is the intent's data), set up by ReviewWebViewHelper. What the page's
 * bridge tells it: loading, reload, close and its title; nothing in the code tells what it shows for the
 * page's other calls (page update, range, timed text, detail), so those show nothing.
 */
public class ReviewWebViewActivity extends BaseActivity3 implements ReviewWebViewHelper.WebViewCallback {
    private ReviewWebViewHelper helper;
    private ProgressBar loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        WebView webView = new WebView(this);
        content.addView(webView);
        loadingView = new ProgressBar(this);
        content.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(content);
        // The helper receives the activity, the WebView and the intent's Uri; setup and the
        // callback come before the first load so its events reach this activity.
        helper = ReviewWebViewHelper.create(this, webView, getIntent().getData());
        helper.setupWebView();
        helper.setCallback(this);
        // The first load uses the same path as a reload: the spinner shows until onPageLoaded or
        // onLoadError hides it.
        onReloadRequested();
    }

    @Override
    public void onPageLoaded() {
        setLoading(false);
    }

    @Override
    public void onLoadError() {
        setLoading(false);
    }

    public void onPageUpdate() {
    }

    public void setRange(int min, int max) {
    }

    /**
     * Only the text is used; the first argument is ignored.
     */
    public void setTitleText(int min, String text) {
        setTitle(text);
    }

    public void setTimedText(long mediaId, String text) {
    }

    public void showDetail(ReviewLongDetail review) {
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void onReloadRequested() {
        Uri uri = getIntent().getData();
        setLoading(true);
        // Without intent data, null is passed to the helper as the address.
        helper.loadUrl(uri == null ? null : uri.toString());
    }

    public void onFinishRequested() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first chance at a result; the activity handles it only when the
        // helper returns false.
        if (!helper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While the helper reports that it can go back, the press does not reach the activity, so
        // the page stays open.
        if (!helper.canGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The helper is torn down before the activity's own destruction.
        helper.destroy();
        super.onDestroy();
    }
}
