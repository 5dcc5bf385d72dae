package com.bilibili.app.live.core.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.bilibili.app.live.core.api.BiliComment;

import app.live.ui.CommentHost;
import app.live.ui.CommentItemView;
import app.live.ui.CommentListHost;

import java.lang.ref.WeakReference;

/** The comment row of the comment lists: a comment item with its reply count. */
public class CommentLayoutV2 extends CommentItemView {

    public CommentLayoutV2(Context context) {
        super(context);
    }

    public CommentLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the comment for the activity that hosts the list. */
    public void bind(BiliComment comment, CommentHost host) {
        bindContent(comment, (Activity) host);
    }

    /** Binds the comment for the list page that shows it. */
    public void bind(BiliComment comment, WeakReference<? extends CommentListHost> hostRef) {
        bindContentRef(comment, hostRef);
    }

    /** Shows the row of a comment that was reported or blocked: its content blanked. */
    public void markBlocked(Activity activity, BiliComment comment) {
        bindComment(activity, comment);
    }

    public void showReplyCount(int count) {
        setCount(count);
    }

    public void showTopReplyCount(int count) {
        setCount(count);
    }

    public void setMiddleReplyCount(int count) {
        setCount(count);
    }

    public void hideReplyCount() {
        hideCount();
    }

    public void setReplyCount(int count) {
        if (count > 0) {
            setCount(count);
        } else {
            hideCount();
        }
    }

    /** The root comment heading its reply page shows no reply count of its own. */
    public void setHeaderMode(boolean headerMode) {
        if (headerMode) {
            hideCount();
        }
    }

    /** The reply count shows once the comment is bound; hidden, it stays hidden. */
    public void setReplyVisible(boolean visible) {
        if (!visible) {
            hideCount();
        }
    }

    public void refreshLayout() {
        requestLayout();
    }
}
