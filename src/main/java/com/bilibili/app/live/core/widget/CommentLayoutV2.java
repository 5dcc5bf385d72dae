package com.bilibili.app.live.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bilibili.app.live.core.api.BiliComment;

import app.live.ui.BaseActivity;
import app.live.ui.CommentHost;
import app.live.ui.CommentItemView;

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
        bindContent(comment, (BaseActivity) host);
    }

    public void setReplyCount(int count) {
        if (count > 0) {
            setCount(count);
        } else {
            hideCount();
        }
    }
}
