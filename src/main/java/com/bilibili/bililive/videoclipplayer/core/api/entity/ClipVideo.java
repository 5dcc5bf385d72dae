/*
 * Holds one clip as fastjson parses it, with playback addresses, size, counters, tags and review
 * state. A status of 0 counts as normal. isCheckIlLegal treats any other value as blocked and
 * pairs it with the status text.
 */
package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * A short clip as the clip API gives it. mStatus 0 is a clip shown as normal; any other status
 * is one under check or taken down, told by mStatusText.
 */
public class ClipVideo {
    @JSONField(name = "id")
    public int mId;
    @JSONField(name = "description")
    public String mDesc;
    @JSONField(name = "cover")
    public ClipCover mCover;
    @JSONField(name = "first_pic")
    public String mFirstPicUrl;
    @JSONField(name = "video_playurl")
    public String mVideoPlayurl;
    /**
     * Backup play addresses, alongside the main video_playurl.
     */
    @JSONField(name = "backup_playurl")
    public ArrayList<String> mBackUpVideoPlayUrl;
    @JSONField(name = "jump_url")
    public String mJumpUrl;
    @JSONField(name = "share_url")
    public String mShareUrl;
    @JSONField(name = "video_time")
    public int mVideoTime;
    @JSONField(name = "width")
    public int mWidth;
    @JSONField(name = "height")
    public int mHeight;
    @JSONField(name = "type")
    public int mType;
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "status_text")
    public String mStatusText;
    @JSONField(name = "upload_time")
    public String mUploadTime;
    @JSONField(name = "upload_time_text")
    public String mUploadTimeText;
    @JSONField(name = "watched_num")
    public int mWatchedNum;
    @JSONField(name = "comment_num")
    public int mCommentNum;
    /**
     * The JSON key is spelled damaku_num, and it must match the response as written.
     */
    @JSONField(name = "damaku_num")
    public int mDamakuNum;
    @JSONField(name = "tags")
    public List<String> mTagLists;
    @JSONField(name = "is_fav")
    public boolean isFav;
    /**
     * These two flags have no JSONField name, unlike the fields above.
     */
    public boolean isNoConnect;
    public boolean isUnExist;

    public boolean isCheckIlLegal() {
        // Any non-zero status counts: status 0 gives false, and status 2 gives true.
        return mStatus != 0;
    }

    public String getCheckIlLegalText() {
        // Returns the status text as parsed, which is null if the response had none.
        return mStatusText;
    }
}
