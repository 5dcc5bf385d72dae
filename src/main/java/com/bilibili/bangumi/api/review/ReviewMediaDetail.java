package com.bilibili.bangumi.api.review;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.bangumi.api.JsonParcels;

/**
 * Bean of the API's answer.
 */
public class ReviewMediaDetail implements Parcelable {
    public static final Creator<ReviewMediaDetail> CREATOR = JsonParcels.creator(ReviewMediaDetail.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }
}
