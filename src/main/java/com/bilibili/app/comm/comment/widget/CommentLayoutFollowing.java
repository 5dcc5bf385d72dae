package com.bilibili.app.comm.comment.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bilibili.app.live.core.widget.CommentLayoutV2;

/** The comment row of a commenter the user follows. */
public class CommentLayoutFollowing extends CommentLayoutV2 {

    public CommentLayoutFollowing(Context context) {
        super(context);
    }

    public CommentLayoutFollowing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
