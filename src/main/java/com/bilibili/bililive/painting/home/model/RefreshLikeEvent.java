package com.bilibili.bililive.painting.home.model;

/** Posted when a painting's like state changes, so that every list showing it can follow. */
public class RefreshLikeEvent {
    private final long docId;
    private final int likeStatus;
    private final int likeSumTotal;
    private final int pageType;

    public RefreshLikeEvent(long docId, int likeStatus, int likeSumTotal, int pageType) {
        this.docId = docId;
        this.likeStatus = likeStatus;
        this.likeSumTotal = likeSumTotal;
        this.pageType = pageType;
    }

    public long getDocId() {
        return docId;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public int getLikeSumTotal() {
        return likeSumTotal;
    }

    public int getPageType() {
        return pageType;
    }
}
