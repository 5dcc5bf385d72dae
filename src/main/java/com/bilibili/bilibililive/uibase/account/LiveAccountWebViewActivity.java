package com.bilibili.bilibililive.uibase.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bilibili.bililive.im.conversation.archive.ArchiveWebView;

/** The account's web page (identity check), opened for a result; it answers cancelled on back. */
public class LiveAccountWebViewActivity extends ArchiveWebView {
    public static Intent createIntent(Context context) {
        return new Intent(context, LiveAccountWebViewActivity.class);
    }

    public static Intent getIntent(Context context) {
        return createIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
    }
}
