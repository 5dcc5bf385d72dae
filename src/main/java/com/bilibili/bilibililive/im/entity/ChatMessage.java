/*
 * Carries one chat message: its stored fields, the sender details filled in later, and a Parcel
 * form for passing it between Android components. The type number drives isUserMessage and
 * isConversationMessage. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them.
 */
package com.bilibili.bilibililive.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A chat message as it is stored in the message cache and exchanged with the server. */
public class ChatMessage implements Parcelable {
    /** The kinds of message (1 text, 2 image, 4 share, 5 recalled, 6 local image, 7 share v2, 100 system, 3xx operations). */
    public @interface MessageType {
    }

    /**
     * Boxed so it can be null; the Parcel form keeps null apart from any number with a presence
     * byte.
     */
    private Long id;
    private int type;
    private String content;
    private long senderUid;
    private long receiveId;
    private int conversationType;
    private int status;
    private Date timestamp;
    private long clientSeqId;
    private long msgKey;
    private List<Long> atUidList;
    private int errCode;
    private String errMsg;
    /**
     * sender, senderRole and senderInGroup are not written to a Parcel, so a copy read back has
     * them null and they must be set again.
     */
    private User sender;
    private GroupMember senderRole;
    private GroupMemberInfo senderInGroup;

    public ChatMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public long getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(long receiveId) {
        this.receiveId = receiveId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public long getClientSeqId() {
        return clientSeqId;
    }

    public void setClientSeqId(long clientSeqId) {
        this.clientSeqId = clientSeqId;
    }

    public long getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(long msgKey) {
        this.msgKey = msgKey;
    }

    public List<Long> getAtUidList() {
        return atUidList;
    }

    public void setAtUidList(List<Long> atUidList) {
        this.atUidList = atUidList;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public GroupMember getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(GroupMember senderRole) {
        this.senderRole = senderRole;
    }

    public GroupMemberInfo getSenderInGroup() {
        return senderInGroup;
    }

    public void setSenderInGroup(GroupMemberInfo senderInGroup) {
        this.senderInGroup = senderInGroup;
    }

    /** A message a user wrote (text, image, share), not a notice or an operation. */
    public boolean isUserMessage() {
        // Types 1 to 99 except 5 count, so 1 text and 2 image give true, while 5 recalled, 0 and
        // 100 system give false.
        return type > 0 && type < 100 && type != 5;
    }

    /** A message that counts in its conversation (not a group or user operation notice). */
    public boolean isConversationMessage() {
        // Anything below 300 counts, system notices (100) included; operation types such as 301
        // give false.
        return type < 300;
    }

    /**
     * Reads fields in the same order and with the same markers that writeToParcel uses; changing
     * one side without the other shifts every later field.
     */
    protected ChatMessage(Parcel in) {
        // A 0 byte means no id followed, so no long is read.
        id = in.readByte() == 0 ? null : in.readLong();
        type = in.readInt();
        content = in.readString();
        senderUid = in.readLong();
        receiveId = in.readLong();
        conversationType = in.readInt();
        status = in.readInt();
        long time = in.readLong();
        // Any negative time is taken as no timestamp, matching the -1 written for null.
        timestamp = time < 0 ? null : new Date(time);
        clientSeqId = in.readLong();
        msgKey = in.readLong();
        errCode = in.readInt();
        errMsg = in.readString();
        // A non-zero byte means a list follows; it is read into a new ArrayList, using Long's
        // class loader for its items.
        if (in.readByte() != 0) {
            atUidList = new ArrayList<>();
            in.readList(atUidList, Long.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence byte comes first, then the long only when an id exists, since writeLong
        // can't carry null.
        dest.writeByte((byte) (id == null ? 0 : 1));
        if (id != null) {
            dest.writeLong(id);
        }
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeLong(senderUid);
        dest.writeLong(receiveId);
        dest.writeInt(conversationType);
        dest.writeInt(status);
        // A null timestamp is written as -1 so the reader can tell it apart.
        dest.writeLong(timestamp == null ? -1 : timestamp.getTime());
        dest.writeLong(clientSeqId);
        dest.writeLong(msgKey);
        dest.writeInt(errCode);
        dest.writeString(errMsg);
        // The @ list uses the same presence-byte scheme, so null and an empty list stay distinct
        // after a round trip.
        dest.writeByte((byte) (atUidList == null ? 0 : 1));
        if (atUidList != null) {
            dest.writeList(atUidList);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Used by Android to rebuild messages, one at a time through the Parcel constructor, or as an
     * array of the given size.
     */
    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
