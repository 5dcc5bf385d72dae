package com.bilibili.lib.account.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

/**
 * Part of the sign-in stand-in: an account message broadcast between the app's processes,
 * stamped with the sender's uid and pid.
 */
public class PassportMessage implements Parcelable {
    public final int uid;
    public final int pid;

    public PassportMessage() {
        this(Process.myUid(), Process.myPid());
    }

    private PassportMessage(int uid, int pid) {
        this.uid = uid;
        this.pid = pid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(pid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PassportMessage> CREATOR = new Creator<PassportMessage>() {
        @Override
        public PassportMessage createFromParcel(Parcel in) {
            return new PassportMessage(in.readInt(), in.readInt());
        }

        @Override
        public PassportMessage[] newArray(int size) {
            return new PassportMessage[size];
        }
    };
}
