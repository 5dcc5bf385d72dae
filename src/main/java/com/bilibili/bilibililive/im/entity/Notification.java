/*
 * Carries one pushed notification between Android components as a Parcelable; the Parcel
 * constructor and writeToParcel must keep the same field order (id, type, content, message count),
 * or each field would be read from another's bytes.
 */
package com.bilibili.bilibililive.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A system notification pushed to the chat (group invites, joins, role changes, ...). */
public class Notification implements Parcelable {
    private long id;
    private int type;
    private String content;
    /**
     * Public and set from outside; the three-argument constructor leaves it at 0, yet it still
     * travels in the parcel with the other fields.
     */
    public int mMessageCount;

    public Notification() {
    }

    public Notification(long id, int type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, int, string, int.
     */
    protected Notification(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        content = in.readString();
        mMessageCount = in.readInt();
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeInt(mMessageCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
