package com.bilibili.bililive.painting.detail;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.bilibili.bililive.painting.api.entity.Painting;

import app.live.ui.BaseActivity;

/** The painting detail screen, opened on a painting or its id. */
public class PaintingDetailActivity extends BaseActivity {
    public static final String EXTRA_ID = "doc_id";
    public static final String EXTRA_PAINTING = "painting";
    public static final String EXTRA_COMMENT = "to_comment";
    public static final String EXTRA_SOURCE = "source";

    private int currentTab;

    public static Intent createIntent(Context context, long id, boolean toComment, String source) {
        return new Intent(context, PaintingDetailActivity.class).putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_COMMENT, toComment).putExtra(EXTRA_SOURCE, source);
    }

    public static Intent createIntent(Context context, long id, boolean toComment) {
        return createIntent(context, id, toComment, "");
    }

    public static Intent createIntent(Context context, Painting painting, boolean toComment, String source) {
        return createIntent(context, painting.getPaintingId(), toComment, source).putExtra(EXTRA_PAINTING, JSON.toJSONString(painting));
    }

    public static Intent newIntent(Context context, long id, boolean toComment, String source) {
        return createIntent(context, id, toComment, source);
    }

    public static Intent newIntent(Context context, Painting painting, boolean toComment, String source) {
        return createIntent(context, painting, toComment, source);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void close() {
        finish();
    }

    public void reportEvent(String event) {
    }
}
