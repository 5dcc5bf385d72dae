package com.bilibili.column.api.response;

import com.bilibili.column.api.ColumnViewInfo;

/** The reader's answer for one column: its code (-404: no such column) and what the viewer did with it. */
public class ColumnDetailUserInfo {
    public int code;
    public String message;
    public ColumnViewInfo data;
}
