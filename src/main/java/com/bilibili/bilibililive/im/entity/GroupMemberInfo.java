/*
 * Keys a cached member entry by user and group: equals and hashCode read only those two ids, so
 * two entries for the same member compare equal whatever their updateTime holds.
 */
package com.bilibili.bilibililive.im.entity;

import java.util.Date;

/** What a group shows of one member (its medal and level in the group), cached with its time. */
public class GroupMemberInfo {
    private long userId;
    private long groupId;
    private Date updateTime;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GroupMemberInfo && ((GroupMemberInfo) o).userId == userId && ((GroupMemberInfo) o).groupId == groupId;
    }

    @Override
    public int hashCode() {
        // Example: userId 2 and groupId 5 give 2*31+5 = 67; the long is cut to int, so different
        // id pairs can share a hash, and equals then tells them apart.
        return (int) (userId * 31 + groupId);
    }
}
