package com.bilibili.app.live.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bilibili.app.live.core.api.BiliComment;

import app.live.ui.ActivityHost2;
import app.live.ui.CommentDetailListFragment;
import app.live.ui.CommentListFragment;
import app.live.ui.CommentLoaderFragment2;

/**
 * The comment page of one subject (oid, type): its comment list, or the replies under one
 * comment when a reply id (rpid) is given. A FragmentActivity: the comment
 * pages need an ActivityHost2, whose getDelegate() an AppCompatActivity can't declare.
 */
public class CommentActivity extends FragmentActivity implements ActivityHost2 {
    static final String EXTRA_OID = "oid";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_RPID = "rpid";
    static final String EXTRA_REFRESH = "refresh";

    /** Posted when a comment of an uploader-only list is picked as the one to reply to. */
    public static class ReplyTargetEvent {
        public static final ReplyTargetEvent INSTANCE = new ReplyTargetEvent();
        public BiliComment comment;
    }

    public static Intent createIntent(Context context, long oid, int type, String title, long rpId) {
        return new Intent(context, CommentActivity.class).putExtra(EXTRA_OID, oid).putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_RPID, rpId);
    }

    public static Intent createReplyIntent(Context context, long oid, int type, String title, long rpId, boolean refresh) {
        return createIntent(context, oid, type, title, rpId).putExtra(EXTRA_REFRESH, refresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            long oid = intent.getLongExtra(EXTRA_OID, 0);
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            long rpId = intent.getLongExtra(EXTRA_RPID, -1);
            CommentLoaderFragment2.attach(getSupportFragmentManager(), new CommentLoaderFragment2());
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), rpId > 0
                            ? CommentDetailListFragment.newInstanceSimple(oid, type, rpId, intent.getBooleanExtra(EXTRA_REFRESH, false), 293)
                            : CommentListFragment.newInstance(oid, type, false))
                    .commit();
        }
    }

    /** The reply page loaded its root comment; this page has no input bar to open. */
    public void onLoadSuccess() {
    }

    /** The reply page could not load; its list shows the error. */
    public void onLoadError() {
    }

    /** Tells why replying is closed (filter on, user blacklisted). */
    public void showMessage(boolean replyClosed, int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public TagDelegate getDelegate() {
        return null;
    }

    @Override
    public Recorder getRecorder() {
        return null;
    }
}
