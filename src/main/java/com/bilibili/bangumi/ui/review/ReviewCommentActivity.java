/*
 * Hosts the comment list of one review source in a fragment and shares a CommentDataSource with it
 * through getEventBus. It also shows a tip line and a tappable notice when asked. The source
 * number comes from the intent built by createIntent.
 */
package com.bilibili.bangumi.ui.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bilibili.app.live.core.api.BiliCommentNotice;
import com.bilibili.bangumi.R;

import android.widget.TextView;

import app.live.ui.CommentDataSource;
import app.live.ui.CommentHost;
import app.live.ui.CommentNoticeUtils;
import app.live.ui.ReviewCommentFragment;

/**
 * The comments of a review: hosts the comment list of the review it is opened with, a tip line (shown
 * when the user may not comment) and the comment area's notice (a tap opens its link).
 */
public class ReviewCommentActivity extends AppCompatActivity implements CommentHost {
    /**
     * Intent key for the source number; when the key is absent, onCreate passes 0 to the fragment.
     */
    static final String EXTRA_SOURCE = "source";

    /**
     * A single CommentDataSource lives for the activity and is handed out by getEventBus, so
     * everything asking through CommentHost gets the same object.
     */
    private final CommentDataSource eventBus = new CommentDataSource();
    private TextView tipView;
    private TextView noticeView;

    public static Intent createIntent(Context context, int source) {
        return new Intent(context, ReviewCommentActivity.class).putExtra(EXTRA_SOURCE, source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bangumi_activity_review_comment);
        tipView = (TextView) findViewById(R.id.comment_tip);
        noticeView = (TextView) findViewById(R.id.notice);
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores it, and adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_layout, ReviewCommentFragment.newInstance(getIntent().getIntExtra(EXTRA_SOURCE, 0)))
                    .commit();
        }
    }

    /**
     * The text is set even when the tip is hidden, so the tip resource must be valid whatever show
     * is.
     */
    public void showCommentTip(boolean show, @StringRes int tip) {
        tipView.setVisibility(show ? View.VISIBLE : View.GONE);
        tipView.setText(tip);
    }

    /**
     * Makes the notice visible with its content; a tap hands the notice to
     * CommentNoticeUtils.handleNotice.
     */
    public void showNotice(final BiliCommentNotice notice) {
        noticeView.setVisibility(View.VISIBLE);
        noticeView.setText(notice.content);
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentNoticeUtils.handleNotice(v.getContext(), notice);
            }
        });
        // The notice id is saved as soon as the notice is shown, not when it is tapped.
        CommentNoticeUtils.saveNoticeId(notice.id);
    }

    @Override
    public CommentDataSource getEventBus() {
        return eventBus;
    }
}
