/*
 * Parcelable rank answer. Its fields go across a Parcel as JSON through JsonParcels, so no field
 * is written by hand.
 */
package com.bilibili.comm.charge.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.bangumi.api.JsonParcels;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class ChargeRankResult implements Parcelable {
    public List<ChargeRankItem> rankList;
    public ChargeRankItem mine;
    public int rankCount;
    public ChargeTheme chargeTheme;
    /**
     * CREATOR reads back what writeToParcel writes, and both go through JsonParcels. Changing one
     * side alone would break unparcelling.
     */
    public static final Creator<ChargeRankResult> CREATOR = JsonParcels.creator(ChargeRankResult.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }
}
