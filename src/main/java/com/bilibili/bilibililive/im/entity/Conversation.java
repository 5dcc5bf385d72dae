/*
 * Holds one conversation for the chat list. The constructor sets the id, type and receiver once;
 * pin, show, the last message and the group or friend it is with are set afterwards.
 */
package com.bilibili.bilibililive.im.entity;

import com.bilibili.bilibililive.im.business.model.BaseTypedMessage;

/** A chat conversation: with a user (type 1) or a group (type 2), and its last message and settings. */
public class Conversation {
    private String id;
    private int type;
    private long receiveId;
    private boolean top;
    /**
     * notify and show start true and top starts false, so a new conversation is unpinned, shown
     * and notifies until changed.
     */
    private boolean notify = true;
    private boolean show = true;
    /**
     * The last message is kept in its typed form, so its content string comes from its own kind.
     */
    private BaseTypedMessage lastMsg;
    private ChatGroup group;
    private User friend;

    public Conversation(String id, int type, long receiveId) {
        this.id = id;
        this.type = type;
        this.receiveId = receiveId;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getReceiveId() {
        return receiveId;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Returns the same flag as isTop.
     */
    public boolean getIsTop() {
        return top;
    }

    public boolean isNotify() {
        return notify;
    }

    public boolean isShow() {
        return show;
    }

    public void setIsShow(boolean show) {
        this.show = show;
    }

    public BaseTypedMessage getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(BaseTypedMessage lastMsg) {
        this.lastMsg = lastMsg;
    }

    public ChatGroup getGroup() {
        return group;
    }

    public void setGroup(ChatGroup group) {
        this.group = group;
    }

    public User getFriend() {
        return friend;
    }

    public void setFriend(User friend) {
        this.friend = friend;
    }
}
