package com.bilibili.column.api;

/** A column as a feed lists it; covert() gives it as the column cards show it. */
public class ColumnFeed extends Column {
    public Column covert() {
        return this;
    }
}
