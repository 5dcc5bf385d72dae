package com.bilibili.bilibililive.im.entity;

/** Whether the user has a fans group and has joined a group (1 yes, 0 no). */
public class UserStatus {
    public int mIsHasFansGroup;
    public int mIsHasJoinGroup;
}
