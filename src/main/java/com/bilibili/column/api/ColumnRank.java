package com.bilibili.column.api;

/** An article in a rank list: its place in the list and whether the viewer follows its author. */
public class ColumnRank extends Column {
    public int rankPosition;
    public boolean attention;
}
