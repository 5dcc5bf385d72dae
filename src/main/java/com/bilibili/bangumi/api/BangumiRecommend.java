/*
 * A recommended entry that can be put in a Parcel: it is written and read back as one JSON string
 * through JsonParcels.
 */
package com.bilibili.bangumi.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean of the API's answer.
 */
public class BangumiRecommend implements Parcelable {
    /**
     * Android reads this field to rebuild the object; it parses the JSON string back into a
     * BangumiRecommend.
     */
    public static final Creator<BangumiRecommend> CREATOR = JsonParcels.creator(BangumiRecommend.class);

    public long id;
    public String title;
    public String cover;
    public String desc;
    public String link;
    public long cursor;
    public String wid;
    public boolean isAuto;
    public boolean isNew;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }
}
