/*
 * Plain bean for a chat user; the three-argument constructor fills id, nickname and face but
 * leaves vipLevel at 0 until setVipLevel is called, and the no-argument constructor leaves every
 * field at 0 or null for the setters to fill.
 */
package com.bilibili.bilibililive.im.entity;

/** A user as the chat knows them: id, nickname, avatar and VIP level. */
public class User {
    private long id;
    private String nickName;
    private String face;
    private int vipLevel;

    public User() {
    }

    public User(long id, String nickName, String face) {
        this.id = id;
        this.nickName = nickName;
        this.face = face;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
