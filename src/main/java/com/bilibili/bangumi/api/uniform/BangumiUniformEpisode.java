/*
 * An episode of a season, parcelled as one JSON string through JsonParcels, so every public field,
 * alreadyPlayed included, travels in that string.
 */
package com.bilibili.bangumi.api.uniform;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.bangumi.api.JsonParcels;

/**
 * Bean of the API's answer. Travels to the player in a Bundle.
 */
public class BangumiUniformEpisode implements Parcelable {
    public long epid;
    public int aid;
    public long cid;
    public String vid;
    public String cover;
    public String title;
    public String index;
    public String from;
    public int page;
    public int status;
    public String badge;
    public int badgeType;
    public boolean alreadyPlayed;
    /**
     * Parses that string back into a BangumiUniformEpisode when the Bundle is read.
     */
    public static final Creator<BangumiUniformEpisode> CREATOR = JsonParcels.creator(BangumiUniformEpisode.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ignores flags; the JSON string is all that is written.
        JsonParcels.write(this, dest);
    }
}
