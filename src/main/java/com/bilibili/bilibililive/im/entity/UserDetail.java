package com.bilibili.bilibililive.im.entity;

/**
 * A group member's user with its role in the group; the member list's adapter reads the member's id, name, face,
 * fans medal level and colour, and guard level.
 */
public class UserDetail {
    public User user;
    public int role;
    public long uid;
    public String nickName;
    public String face;
    public int fansLevel;
    public int fansMedalColor;
    public int guardLevel;
}
