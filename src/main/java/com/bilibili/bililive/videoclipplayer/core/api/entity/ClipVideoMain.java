/*
 * fastjson fills each clip from one JSON object of a user's clip list, binding every public field
 * to the key named in its @JSONField annotation.
 */
package com.bilibili.bililive.videoclipplayer.core.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** A clip as a user's own list gives it. */
public class ClipVideoMain {
    @JSONField(name = "id")
    public long mVideoId;
    /**
     * mTitle is read from the description key; no title key is bound here.
     */
    @JSONField(name = "description")
    public String mTitle;
    @JSONField(name = "cover")
    public String mCover;
    @JSONField(name = "first_pic")
    public String mFirstPicUrl;
    @JSONField(name = "video_playurl")
    public String mVideoPlayurl;
    @JSONField(name = "video_time")
    public int mDuration;
    @JSONField(name = "width")
    public int mWidth;
    @JSONField(name = "height")
    public int mHeight;
    @JSONField(name = "tag")
    public String mTag;
    @JSONField(name = "upload_time_text")
    public String mUploadTimeText;
    @JSONField(name = "watched_num")
    public int mWatchNum;
    @JSONField(name = "comment_num")
    public int mCommentNum;
    /**
     * The only long count in this class; its key is spelled damaku_num.
     */
    @JSONField(name = "damaku_num")
    public long mDamakuNum;
    @JSONField(name = "is_fav")
    public boolean isFav;
}
