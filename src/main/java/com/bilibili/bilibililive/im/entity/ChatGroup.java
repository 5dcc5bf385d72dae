/*
 * Holds one chat group's details as plain fields with getters and setters. update copies a newer
 * copy's fields over this one while keeping the id, so a reference held elsewhere keeps seeing
 * current values.
 */
package com.bilibili.bilibililive.im.entity;

/** A chat group: its id, name, cover, notice, kind, owner and live room, and the viewer's role in it. */
public class ChatGroup {
    /**
     * The group's id; update never changes it, so it stays the key this object was made for.
     */
    private long id;
    private String name;
    private String cover;
    private String notice;
    private int type;
    private long ownerId;
    private long roomId;
    private int memberRole;
    private String fansMedalName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFansMedalName() {
        return fansMedalName;
    }

    /** Takes the server's newer copy of this group. */
    public void update(ChatGroup newer) {
        // Every field but id is overwritten, nulls included, so newer must be the same group fully
        // filled in; a null newer throws NullPointerException.
        name = newer.name;
        cover = newer.cover;
        notice = newer.notice;
        type = newer.type;
        ownerId = newer.ownerId;
        roomId = newer.roomId;
        memberRole = newer.memberRole;
        fansMedalName = newer.fansMedalName;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setMemberRole(int memberRole) {
        this.memberRole = memberRole;
    }

    public String getNotice() {
        return notice;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getMemberRole() {
        return memberRole;
    }

    public void setFansMedalName(String fansMedalName) {
        this.fansMedalName = fansMedalName;
    }
}
