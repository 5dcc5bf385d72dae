/*
 * Holds one group membership as a plain bean: a group id, a user id and a role int, each read and
 * written only through its own getter and setter, with no checks on the values.
 */
package com.bilibili.bilibililive.im.entity;

/** A user's membership of a chat group and role in it. */
public class GroupMember {
    private long groupId;
    private long userId;
    private int role;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
