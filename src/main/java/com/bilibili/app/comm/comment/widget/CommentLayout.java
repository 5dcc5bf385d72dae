package com.bilibili.app.comm.comment.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bilibili.api.BiliApiException;

import app.live.ui.CommentItemView;

/** The comment row of the shared comment module, with the callback told how its actions ended. */
public class CommentLayout extends CommentItemView {

    /** Told how setting a comment on top or back to the bottom ended. */
    public interface ActionCallback {
        void onTopResult(boolean success, @Nullable BiliApiException exception);

        void onBottomResult(boolean success, BiliApiException exception);
    }

    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
