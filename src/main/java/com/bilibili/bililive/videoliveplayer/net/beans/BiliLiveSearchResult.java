package com.bilibili.bililive.videoliveplayer.net.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import app.live.ui.ApiResult;

/** A live search's answer: the rooms on air and the anchors that match, a page of each with their totals. */
public class BiliLiveSearchResult implements ApiResult {
    @JSONField(name = "room")
    public RoomResult mRooms;
    @JSONField(name = "user")
    public UserResult mUsers;

    public static class Room {
        @JSONField(name = "roomid")
        public int mRoomid;
        @JSONField(name = "title")
        public String mTitle;
        @JSONField(name = "cover")
        public String mCover;
        @JSONField(name = "uname")
        public String mName;
        @JSONField(name = "face")
        public String mFace;
        @JSONField(name = "online")
        public int mOnline;
    }

    public static class RoomResult implements ApiResult {
        @JSONField(name = "list")
        public List<Room> mList;
        @JSONField(name = "total_room")
        public int mTotalRoom;
        @JSONField(name = "total_page")
        public int mTotalPage;

        @Override
        public int getTotalPage() {
            return mTotalPage;
        }
    }

    public static class UserResult implements ApiResult {
        @JSONField(name = "list")
        public List<BiliLiveAnchor> mList;
        @JSONField(name = "total_user")
        public int mTotalUser;
        @JSONField(name = "total_page")
        public int mTotalPage;

        @Override
        public int getTotalPage() {
            return mTotalPage;
        }
    }

    /** The pages of rooms or of anchors, whichever the search found more of (the paged lists cast a result to ApiResult). */
    @Override
    public int getTotalPage() {
        return Math.max(mRooms == null ? 0 : mRooms.getTotalPage(), mUsers == null ? 0 : mUsers.getTotalPage());
    }

    public boolean isRoomEmpty() {
        return mRooms == null || mRooms.mList == null || mRooms.mList.isEmpty();
    }

    public boolean isUserEmpty() {
        return mUsers == null || mUsers.mList == null || mUsers.mList.isEmpty();
    }
}
