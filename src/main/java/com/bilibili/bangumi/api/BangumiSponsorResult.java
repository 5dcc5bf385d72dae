/*
 * A sponsor payment result that can be parcelled as one JSON string through JsonParcels.
 */
package com.bilibili.bangumi.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean of the API's answer.
 */
public class BangumiSponsorResult implements Parcelable {
    public static final Creator<BangumiSponsorResult> CREATOR = JsonParcels.creator(BangumiSponsorResult.class);

    public String orderNo;
    public int status;
    public boolean success;
    public String mSeasonId;
    public String mAvid;
    public int mSeasonType;

    /**
     * Builds a result with only orderNo set, so success stays false, status stays 0 and the ids
     * stay null; for example, onFailed("42") gives orderNo "42" and nothing else.
     */
    public static BangumiSponsorResult onFailed(String orderNo) {
        BangumiSponsorResult result = new BangumiSponsorResult();
        result.orderNo = orderNo;
        return result;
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
