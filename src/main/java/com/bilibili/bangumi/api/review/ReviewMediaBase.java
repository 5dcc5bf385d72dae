/*
 * Describes a reviewed media item: its texts, areas, style tags, publish state and rating. It can
 * be parcelled as one JSON string through JsonParcels. Its helpers turn the styles and area lists
 * into display text, each returning an empty string when its list is null.
 */
package com.bilibili.bangumi.api.review;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.bangumi.api.JsonParcels;

/**
 * Bean of the API's answer.
 */
public class ReviewMediaBase implements Parcelable {
    public String coverUrl;
    public String typeName;
    public int typeId;
    public String evaluate;
    public String originName;
    public String aliasName;
    public String actors;
    public String staff;
    public List<String> area;
    public List<ReviewTag> styles;
    public Param param;
    public Publish publish;
    public Rating rating;
    /**
     * Rebuilds a ReviewMediaBase only, so a subclass needs its own CREATOR, as ReviewMediaDetail
     * has, or its parcel comes back as this base type.
     */
    public static final Creator<ReviewMediaBase> CREATOR = JsonParcels.creator(ReviewMediaBase.class);

    public int mediaId;
    public String title;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }

    /** The media's style tags, joined by "/". */
    public String formatTags() {
        // Adds "/" before every name but the first: for styles named A, B and C the result is
        // "A/B/C", and a single style gives just its name.
        StringBuilder builder = new StringBuilder();
        if (styles != null) {
            for (ReviewTag tag : styles) {
                if (builder.length() > 0) {
                    builder.append('/');
                }
                builder.append(tag.name);
            }
        }
        return builder.toString();
    }

    /** The first area the media comes from, "" if none. */
    public String getPrimaryArea() {
        // The null check comes first, so a null list returns "" instead of throwing.
        return area == null || area.isEmpty() ? "" : area.get(0);
    }

    /** All the areas, joined by "/". */
    public String getConcatArea() {
        // Joins the area strings the same way formatTags joins style names: ["X","Y"] gives "X/Y".
        StringBuilder builder = new StringBuilder();
        if (area != null) {
            for (String name : area) {
                if (builder.length() > 0) {
                    builder.append('/');
                }
                builder.append(name);
            }
        }
        return builder.toString();
    }

    public static class ReviewTag {
        public int id;
        public String name;
    }

    public static class Param {
        public int id;
        public int aid;
    }

    public static class Publish {
        public boolean isStart;
        public boolean isFinish;
        public int totalEps;
        public int weekday;
        public String pubDateShow;
        public int timeLength;
    }

    public static class Rating {
        public float mediaScore;
        public int voterCount;
    }
}
