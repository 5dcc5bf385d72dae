package com.bilibili.bililive.im.share;

/** A contact picked to share to: a user (type 1) or a group. */
public class ShareContactItemModel {
    public long mid;
    public String name;
    public String face;
    public int type;
}
