package com.bilibili.bilibililive.followingcard.api.entity;

/** A mention inside a dynamic's text: where it starts, how long it is, and whom it names. */
public class AtIndex {
    public int location;
    public int length;
    public long data;
}
