package com.bilibili.app.comm.comment.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bilibili.app.live.core.api.BiliComment;
import com.bilibili.app.live.core.widget.CommentLayoutV2;

/** The comment row of a commenter the user follows. */
public class CommentLayoutFollowing extends CommentLayoutV2 {

    /** Told when following the commenter from this row succeeds or fails. */
    public interface FollowCallback {
        void onFollowFailed(Throwable error);

        void onFollowStatusChanged(BiliComment comment);
    }

    FollowCallback followCallback;

    public void setCommentFollowCallback(FollowCallback callback) {
        followCallback = callback;
    }

    public CommentLayoutFollowing(Context context) {
        super(context);
    }

    public CommentLayoutFollowing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
