/*
 * Holds one cinema sub-entry (id, title, type, uri) and passes it as a Parcelable through
 * JsonParcels.
 */
package com.bilibili.bangumi.ui.cinema;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.bangumi.api.JsonParcels;

/**
 * Bean of the API's answer.
 */
public class CinemaSubItem implements Parcelable {
    public static final Creator<CinemaSubItem> CREATOR = JsonParcels.creator(CinemaSubItem.class);

    public int id;
    public String title;
    public String type;
    public String uri;

    /**
     * The empty constructor leaves every field at its default, for the JsonParcels creator or
     * callers that fill fields afterwards.
     */
    public CinemaSubItem() {
    }

    /**
     * The arguments come in the order id, type, uri, title, which differs from the field order, so
     * callers must not pass title second.
     */
    public CinemaSubItem(int id, String type, String uri, String title) {
        this.id = id;
        this.type = type;
        this.uri = uri;
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }
}
