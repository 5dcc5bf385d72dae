package com.bilibili.column.api;

/** A column in the viewer's favourites, with the address that opens it. */
public class ColumnFavorite extends Column {
    public String uri;
}
