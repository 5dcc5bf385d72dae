/*
 * Holds the fields every dynamic shares: poster uid, dynamic id, rid, timestamp, like, comment and
 * repost counts, the viewer's like flag and the forbid flags. VideoUploader fills uid, dynamicId
 * and timeStamp (in seconds) for its local card.
 */
package com.bilibili.bilibililive.followingcard.api.entity;

/** The common part of a dynamic: who posted it, when, and its counts. */
public class FollowingCardDescription {
    public long uid;
    public long dynamicId;
    public long rid;
    public long timeStamp;
    public int isLiked;
    public int like;
    public int comment;
    public int repost;
    public int specType;
    public boolean forbidComment;
    public boolean forbidRepost;
    public String traceTitle;
    public UserProfile profile;
    public RecommendInfo recommendInfo;

    public boolean isForbidComment() {
        return forbidComment;
    }

    public boolean isForbidRepost() {
        return forbidRepost;
    }

    public void setRecommendInfo(RecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
    }
}
