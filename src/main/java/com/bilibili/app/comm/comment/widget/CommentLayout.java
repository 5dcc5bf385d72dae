package com.bilibili.app.comm.comment.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bilibili.api.BiliApiException;

import app.live.ui.CommentItemView;

/** The comment row of the shared comment module, with the callback told how its actions ended. */
public class CommentLayout extends CommentItemView {

    /** Told how a like (top) or a dislike (bottom) given to a comment ended: the like callback under the names its callers give it. */
    public interface ActionCallback extends CommentItemView.LikeCallback {
        void onTopResult(boolean success, @Nullable BiliApiException exception);

        void onBottomResult(boolean success, BiliApiException exception);

        @Override
        default void onLikeResult(boolean success, @Nullable BiliApiException exception) {
            onTopResult(success, exception);
        }

        @Override
        default void onDislikeResult(boolean success, BiliApiException exception) {
            onBottomResult(success, exception);
        }
    }

    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
