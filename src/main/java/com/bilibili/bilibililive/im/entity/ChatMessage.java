package com.bilibili.bilibililive.im.entity;

import java.util.Date;
import java.util.List;

/** A chat message as it is stored in the message cache and exchanged with the server. */
public class ChatMessage {
    /** The kinds of message (1 text, 2 image, 4 share, 5 recalled, 6 local image, 7 share v2, 100 system, 3xx operations). */
    public @interface MessageType {
    }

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
}
