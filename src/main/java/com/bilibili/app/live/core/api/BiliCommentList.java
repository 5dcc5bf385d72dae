package com.bilibili.app.live.core.api;

import java.util.List;

/** One page of comments: the floor list, hot and pinned comments, the uploader's info and a notice. */
public class BiliCommentList {
    public Page mPage;
    public List<BiliComment> mList;
    public List<BiliComment> mHotList;
    public BiliComment mTop;
    public UpperInfo mUpperInfo;
    public BiliCommentNotice mNotice;
    public boolean mHasMoreData;
    /** 1 when the signed-in user is on the uploader's blacklist. */
    public int mBlacklist;
    /** 1 when the signed-in user assists the uploader. */
    public int mAssist;

    public static class Page {
        public int mPage;
        public int mSize;
        public int mAmount;
    }

    public static class UpperInfo {
        public long mid;
        public BiliComment top;
    }

    public int getPageTotalNum() {
        if (mPage == null || mPage.mSize <= 0) {
            return 0;
        }
        return (mPage.mAmount + mPage.mSize - 1) / mPage.mSize;
    }

    public boolean checkUserInBlackList() {
        return mBlacklist == 1;
    }

    public boolean checkUserAssistant() {
        return mAssist == 1;
    }
}
