/*
 * Carries a media item and a user review together, parcelled as one JSON string in which both
 * nested objects are written out as their fields.
 */
package com.bilibili.bangumi.api.review;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.bangumi.api.JsonParcels;

/**
 * Bean of the API's answer.
 */
public class ReviewPublishInfo implements Parcelable {
    public ReviewMediaBase mediaInfo;
    public UserReview userReview;
    public boolean toBeEdit;
    public static final Creator<ReviewPublishInfo> CREATOR = JsonParcels.creator(ReviewPublishInfo.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }

    /**
     * Starts both parts as empty objects so callers can set their fields without null checks;
     * toBeEdit stays false.
     */
    public static ReviewPublishInfo createInstance() {
        ReviewPublishInfo info = new ReviewPublishInfo();
        info.mediaInfo = new ReviewMediaBase();
        info.userReview = new UserReview();
        return info;
    }
}
