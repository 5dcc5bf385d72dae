/*
 * Holds the index page's filter choice: index type, keyword, two filters, season and year. It is
 * passed as a Parcelable whose content JsonParcels writes and reads.
 */
package com.bilibili.bangumi.ui.category.index;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.bangumi.api.JsonParcels;

/**
 * Bean of the API's answer.
 */
public class IndexFilterParam implements Parcelable {
    /**
     * Rebuilds objects with the same JsonParcels helper that writeToParcel uses, so the two must
     * stay paired.
     */
    public static final Creator<IndexFilterParam> CREATOR = JsonParcels.creator(IndexFilterParam.class);

    public String indexType;
    public String keyword;
    public String primaryFilter;
    public String secondaryFilter;
    public String season;
    public String year;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }
}
