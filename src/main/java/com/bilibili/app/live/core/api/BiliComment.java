/*
 * Holds one comment as the comment API returns it, with its author in Member, its text in Content
 * and its loaded replies in mReply. The getters return null, or level 0, when Member or Content is
 * absent. Pinned state combines the isTop flag with bits of mAttr. setUpperMid copies the
 * uploader's mid down to the direct replies so they can mark the uploader's comments too.
 */
package com.bilibili.app.live.core.api;

import com.bilibili.bangumi.api.JsonParcels;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.bilibili.lib.account.model.OfficialVerify;
import com.bilibili.lib.account.model.VipExtraUserInfo;

import java.util.List;

/** One comment (a root comment or a reply) as the comment API gives it; parcelled as its JSON. */
public class BiliComment implements Parcelable {
    /** mAttr bits: 1 pinned by an admin, 2 pinned by the uploader. */
    public static final int ATTR_OP_TOP = 1;
    /**
     * Both bits can be set together: mAttr 3 means pinned by an admin and by the uploader.
     */
    public static final int ATTR_UPPER_TOP = 2;

    public long mRpId;
    public long mOid;
    public int mType;
    public long mMid;
    /**
     * A zero mRoot marks a root comment; a reply holds its root comment's id here (see isRoot).
     */
    public long mRoot;
    public long mParent;
    public int mFloor;
    public int mAttr;
    public long mPubTimeMs;
    public int mRatingCount;
    /**
     * This is the server's total reply count, which can exceed the replies carried in mReply.
     */
    public int mActualReplyCount;
    public int isParised;
    public boolean isPending;
    public boolean isTop;
    public boolean mBlocked;
    /** Whether the user follows the commenter. */
    public boolean mFollowed;
    public boolean mUserAssistant;
    /** The uploader's mid, so that the uploader's own comments can be marked. */
    public long mUpperMid;
    public Member mMember;
    public Content mContent;
    public List<BiliComment> mReply;

    public static class Member {
        public String mNick;
        public String mFace;
        public String mGender;
        public int mLevelInfo;
        public VipExtraUserInfo vipInfo;
        public OfficialVerify mOfficialVerify;
        public BiliPendant mPendant;
    }

    public static class Content {
        public String mMsg;
    }

    public String getMsg() {
        return mContent == null ? null : mContent.mMsg;
    }

    public String getNickName() {
        return mMember == null ? null : mMember.mNick;
    }

    public String getFace() {
        return mMember == null ? null : mMember.mFace;
    }

    public int getCurrentLevel() {
        return mMember == null ? 0 : mMember.mLevelInfo;
    }

    public OfficialVerify getOfficialVerify() {
        return mMember == null ? null : mMember.mOfficialVerify;
    }

    public BiliPendant getPendant() {
        return mMember == null ? null : mMember.mPendant;
    }

    public boolean isRoot() {
        return mRoot == 0;
    }

    public boolean isOpTop() {
        return (mAttr & ATTR_OP_TOP) != 0;
    }

    public boolean isUpperTop() {
        return (mAttr & ATTR_UPPER_TOP) != 0;
    }

    /**
     * The method shares its name with the field and ORs three sources: mAttr 2 with the field
     * false still gives true.
     */
    public boolean isTop() {
        return isTop || isOpTop() || isUpperTop();
    }

    /**
     * Counts only the replies carried in mReply, not mActualReplyCount; a comment with no loaded
     * replies gives 0.
     */
    public int getDisplayedReplyCount() {
        return mReply == null ? 0 : mReply.size();
    }

    public boolean isFollowed() {
        return mFollowed;
    }

    public void setFollowStatus(boolean followed) {
        mFollowed = followed;
    }

    public void setCommentBlocked() {
        mBlocked = true;
    }

    public boolean checkCommentBlock() {
        return mBlocked;
    }

    /**
     * It reaches one level only: the direct replies' own mReply lists are left unchanged, and
     * replies added to mReply later do not get the mid.
     */
    public void setUpperMid(long mid) {
        mUpperMid = mid;
        if (mReply != null) {
            for (BiliComment reply : mReply) {
                reply.mUpperMid = mid;
            }
        }
    }

    public void setUserAssistantState(boolean assistant) {
        mUserAssistant = assistant;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // JsonParcels writes the parcel here and reads it back through CREATOR, so the two must
        // stay paired.
        JsonParcels.write(this, dest);
    }

    public static final Creator<BiliComment> CREATOR = JsonParcels.creator(BiliComment.class);
}
