package com.bilibili.bilibililive.followingcard.api.entity;

/**
 * One item of a following feed: a dynamic (its kind in {@link #type}, its raw JSON in {@link #card},
 * parsed into {@link #cardInfo}) or a local list item such as a title, footer or notice (negative types).
 * Types registered with a "+1" variant (3, 5, 9, ...) are the same kind as the even type below them.
 */
public class FollowingCard<T> {
    public int type;
    public String card;
    public T cardInfo;
    public FollowingCardDescription description = new FollowingCardDescription();
    public boolean isFake;
    public boolean isExpand;
    public boolean isFollowed;
    public boolean isRecommendRequest;
    public int hasMore;
    public String userName;
    public String jumpUrl;
    public String cover;
    private boolean recommendCardFollowing;

    public FollowingCard() {
    }

    public FollowingCard(int type) {
        this.type = type;
    }

    public FollowingCard(int type, T cardInfo) {
        this.type = type;
        this.cardInfo = cardInfo;
    }

    public int getType() {
        return type;
    }

    public int getCardType() {
        return type;
    }

    /** The kind of dynamic with the "+1" variant folded into its base type. */
    public int getOriginalType() {
        return type > 1 && type % 2 == 1 ? type - 1 : type;
    }

    public boolean isRepostCard() {
        return getOriginalType() == 2;
    }

    public FollowingCardDescription getDescription() {
        return description;
    }

    public long getDynamicId() {
        return description == null ? 0 : description.dynamicId;
    }

    public long getBusinessId() {
        return description == null ? 0 : description.rid;
    }

    public long getUserId() {
        return description == null ? 0 : description.uid;
    }

    public String getTraceTitle() {
        return description == null ? null : description.traceTitle;
    }

    public String traceDynamicType() {
        return String.valueOf(getOriginalType());
    }

    public String traceMark() {
        return isRecommendCard() ? "hot" : "";
    }

    public String traceMsg() {
        return jumpUrl == null ? "" : jumpUrl;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        this.isFollowed = followed;
    }

    public boolean isRecommendCard() {
        return isRecommendRequest;
    }

    public boolean isRecommendCardFollowing() {
        return recommendCardFollowing;
    }

    public void setRecommendCardFollowing(boolean following) {
        this.recommendCardFollowing = following;
    }

    public String getShareCover() {
        return cover;
    }

    public String getShareTitle() {
        return getTraceTitle();
    }

    public String getShareContentId() {
        return String.valueOf(getDynamicId());
    }

    public String getSharedUserName() {
        return userName;
    }

    public String getShareRepostContent() {
        return getTraceTitle();
    }

    public String getShareJumpUrl() {
        return jumpUrl;
    }
}
