/*
 * Pairs a painting item with its author and derives share texts and flags from them. Every getter
 * falls back to null, 0 or false when item is missing, so callers need not check first.
 */
package com.bilibili.bililive.painting.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** A painting with its author. */
public class Painting {
    @JSONField(name = "item")
    public PaintingItem item;
    @JSONField(name = "user")
    public PaintingUser user;

    public boolean checkValid() {
        return item != null && user != null;
    }

    public long getPaintingId() {
        return item == null ? 0 : item.docId;
    }

    /**
     * Uses the description when the title is null or empty. For example, title "" with description
     * "Dusk" and author "u1" gives "u1: Dusk" with withAuthor true and "Dusk" without; a missing
     * user or name drops the prefix.
     */
    public String getShareTitle(boolean withAuthor) {
        if (item == null) {
            return null;
        }
        String title = item.title == null || item.title.isEmpty() ? item.description : item.title;
        return withAuthor && user != null && user.name != null ? user.name + ": " + title : title;
    }

    public String getShareDesc() {
        return item == null ? null : item.description;
    }

    public String getShareImage() {
        // Only the first picture's source is shared; an empty or missing list gives null.
        return item == null || item.pictures == null || item.pictures.isEmpty() ? null : item.pictures.get(0).src;
    }

    public String getShareUrl() {
        return item == null ? null : item.shareUrl;
    }

    /** A painting of the daily-life category (photos of the day rather than works). */
    public boolean isDailyCategory() {
        return item != null && "daily".equals(item.category);
    }

    public boolean isSinglePicture() {
        return item != null && item.pictures != null && item.pictures.size() == 1;
    }
}
