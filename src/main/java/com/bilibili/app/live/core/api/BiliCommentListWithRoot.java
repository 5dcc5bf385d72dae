package com.bilibili.app.live.core.api;

/** A page of the replies under one comment, with that comment. */
public class BiliCommentListWithRoot extends BiliCommentList {
    public BiliComment rootReply;

    /** The number of replies under the root comment. */
    public int getFeedbackNum() {
        return mPage == null ? 0 : mPage.mAmount;
    }
}
