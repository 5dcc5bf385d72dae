package com.bilibili.column.api;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * What the viewer has done with a column: followed its author, added it to favourites, liked (1)
 * or disliked (2) it, the coins given; and the column's title, author, banner and counts. The
 * reader keeps the counts here as the viewer's actions change them.
 */
public class ColumnViewInfo {
    public boolean attention;
    public boolean favorite;
    public int like;
    public int coin;
    public String title;
    public long mid;
    @JSONField(name = "banner_url")
    public String bannerUrl;
    public Stats stats;

    /** The column's counts. */
    public static class Stats {
        public int view;
        public int favorite;
        public int like;
        public int reply;
        public int share;
        public int coin;
    }

    private Stats stats() {
        if (stats == null) {
            stats = new Stats();
        }
        return stats;
    }

    public boolean isLike() {
        return like == 1;
    }

    public boolean isDislike() {
        return like == 2;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /** A new like state; the like count follows a like given or taken back. */
    public void setLike(int state) {
        if (state == 1 && like != 1) {
            stats().like++;
        } else if (state != 1 && like == 1) {
            stats().like = Math.max(0, stats().like - 1);
        }
        like = state;
    }

    public int getLikeCount() {
        return stats().like;
    }

    public int getReplyCount() {
        return stats().reply;
    }

    public int getFavoriteCount() {
        return stats().favorite;
    }

    public int getShareCount() {
        return stats().share;
    }

    /** One reply less (a deleted one); the new count. */
    public int decreaseReplyCount() {
        return stats().reply = Math.max(0, stats().reply - 1);
    }

    /** The replies under a deleted one go too. */
    public void reduceReplyCount(int count) {
        stats().reply = Math.max(0, stats().reply - count);
    }

    public int increaseFavoriteCount() {
        return ++stats().favorite;
    }

    public int decreaseFavoriteCount() {
        return stats().favorite = Math.max(0, stats().favorite - 1);
    }

    public int increaseShareCount() {
        return ++stats().share;
    }

    /** Coins the viewer gave; the viewer's coins on this column now. */
    public int increaseCoins(int count) {
        stats().coin += count;
        return coin += count;
    }
}
