/*
 * Carries one painting's fields under the JSON keys they are named by. Painting reads docId,
 * title, description, pictures, category and shareUrl for its share getters and checks. Int counts
 * and flags default to 0 when a key is absent.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/** One painting: its pictures, texts, counts and the viewer's like and collect state. */
public class PaintingItem {
    @JSONField(name = "doc_id")
    public long docId;
    @JSONField(name = "poster_uid")
    public long posterUid;
    @JSONField(name = "category")
    public String category;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "pictures")
    public List<PaintingPicture> pictures;
    /**
     * A settings value of 3 makes the detail screen open the viewer without picture actions.
     */
    @JSONField(name = "settings")
    public PaintingSetting settings;
    @JSONField(name = "upload_time")
    public String uploadTime;
    @JSONField(name = "upload_time_desc")
    public String uploadTimeDesc;
    @JSONField(name = "verify_status")
    public int verifyStatus;
    @JSONField(name = "comment_count")
    public int commentCount;
    @JSONField(name = "view_count")
    public int viewCount;
    /**
     * The detail screen passes this as it stands to PaintingUtils.getLikeIcon to pick the like
     * icon.
     */
    @JSONField(name = "like")
    public int like;
    @JSONField(name = "like_sum")
    public int likeSumTotal;
    @JSONField(name = "share_url")
    public String shareUrl;
    /**
     * The detail screen treats exactly 1 as collected; any other value shows the collect label.
     */
    @JSONField(name = "has_collected")
    public int hasCollected;
}
