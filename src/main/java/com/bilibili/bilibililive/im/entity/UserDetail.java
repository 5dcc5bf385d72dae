package com.bilibili.bilibililive.im.entity;

/** A group member's user with its role in the group. */
public class UserDetail {
    public User user;
    public int role;
}
