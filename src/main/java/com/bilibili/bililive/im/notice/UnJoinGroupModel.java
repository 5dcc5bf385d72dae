package com.bilibili.bililive.im.notice;

/** A group the user was invited to and hasn't joined. */
public class UnJoinGroupModel {
    public long id;
    public String name;
}
