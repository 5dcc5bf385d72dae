/*
 * Carries one rank category from screen to screen as a Parcelable: writeToParcel writes the id and
 * then the name, and the parcel constructor reads them back in that same order.
 */
package com.bilibili.column.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category of the column rankings: its id and the name its tab shows.
 */
public class ColumnRankCategory implements Parcelable {
    public int id;
    public String name;

    public ColumnRankCategory() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so a new field must go into both at
     * the same position.
     */
    protected ColumnRankCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ColumnRankCategory> CREATOR = new Creator<ColumnRankCategory>() {
        @Override
        public ColumnRankCategory createFromParcel(Parcel in) {
            return new ColumnRankCategory(in);
        }

        @Override
        public ColumnRankCategory[] newArray(int size) {
            return new ColumnRankCategory[size];
        }
    };
}
