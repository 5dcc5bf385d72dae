package com.bilibili.bilibililive.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A notice from the chat server that some data (a group, a relation) changed: its kind and the changed id. */
public class DataChangeNotify implements Parcelable {
    public int type;
    public long id;

    public DataChangeNotify() {
    }

    protected DataChangeNotify(Parcel in) {
        type = in.readInt();
        id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataChangeNotify> CREATOR = new Creator<DataChangeNotify>() {
        @Override
        public DataChangeNotify createFromParcel(Parcel in) {
            return new DataChangeNotify(in);
        }

        @Override
        public DataChangeNotify[] newArray(int size) {
            return new DataChangeNotify[size];
        }
    };
}
