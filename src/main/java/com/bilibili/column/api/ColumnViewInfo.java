package com.bilibili.column.api;

/** What the viewer has done with a column: followed its author, added it to favourites, liked (1) or disliked (2) it. */
public class ColumnViewInfo {
    public boolean attention;
    public boolean favorite;
    public int like;

    public boolean isLike() {
        return like == 1;
    }

    public boolean isDislike() {
        return like == 2;
    }
}
