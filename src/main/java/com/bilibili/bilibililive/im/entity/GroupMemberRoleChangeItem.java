package com.bilibili.bilibililive.im.entity;

/** A member's new role in a group (1 owner, 2 admin, 3 member). */
public class GroupMemberRoleChangeItem {
    public long groupId;
    public long userId;
    public int role;
}
