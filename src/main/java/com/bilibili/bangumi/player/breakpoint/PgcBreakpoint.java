package com.bilibili.bangumi.player.breakpoint;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.bangumi.api.JsonParcels;

/** Where the season's playback starts: the episode, its index and the position in it (ms). */
public class PgcBreakpoint implements Parcelable {
    public long epId;
    public String index;
    public long progress;
    public static final Creator<PgcBreakpoint> CREATOR = JsonParcels.creator(PgcBreakpoint.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }
}
