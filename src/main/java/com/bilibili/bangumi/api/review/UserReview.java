/*
 * One user review with its author and the voter's rating, parcelled as one JSON string through
 * JsonParcels.
 */
package com.bilibili.bangumi.api.review;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.bangumi.api.JsonParcels;

/**
 * Bean of the API's answer.
 */
public class UserReview implements Parcelable {
    public int reviewId;
    public String reviewTitle;
    public String reviewContent;
    public int reviewType;
    public int publishTime;
    public boolean isSpoiler;
    public boolean isOrigin;
    public boolean hasCoinCost;
    public String cursor;
    public ReviewAuthor author;
    public SimpleRating voterRating;
    /**
     * Rebuilds a UserReview, so a subclass that must keep its own fields when parcelled needs its
     * own CREATOR.
     */
    public static final Creator<UserReview> CREATOR = JsonParcels.creator(UserReview.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }
}
