package com.bilibili.bangumi.api.review;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.bangumi.api.JsonParcels;

/**
 * Bean of the API's answer.
 */
public class ReviewMediaDetail extends ReviewMediaBase implements Parcelable {
    public String cursor;
    public UserRating userRating;
    public UserSeason userSeason;
    public Stat stat;
    public EpisodeIndex episodeIndex;
    public CopyRight copyRight;
    public ReviewList longReview;
    public ReviewList shortReview;
    /**
     * Declared again here so parcels come back as ReviewMediaDetail; the inherited CREATOR would
     * rebuild only the base fields.
     */
    public static final Creator<ReviewMediaDetail> CREATOR = JsonParcels.creator(ReviewMediaDetail.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonParcels.write(this, dest);
    }

    public int getLongReviewSize() {
        // Counts the loaded entries, not total: with total 40 and a list of 3 it returns 3, and it
        // returns 0 if either the ReviewList or its list is null.
        return longReview == null || longReview.list == null ? 0 : longReview.list.size();
    }

    public int getShortReviewSize() {
        return shortReview == null || shortReview.list == null ? 0 : shortReview.list.size();
    }

    public static class UserRating {
        public float score;
        public boolean isReviewEnable;
        public boolean hasCoinCost;
        public UserReview shortReview;
        public UserReview longReview;
    }

    public static class UserSeason {
        public String lastEpIndex;
        public String lastIndexShow;
    }

    public static class Stat {
        public long views;
        public long favourites;
    }

    public static class EpisodeIndex {
        public String indexDesc;
        public String playIndexDesc;
    }

    public static class CopyRight {
        public boolean isStarted;
    }

    public static class ReviewList {
        public int total;
        public List<UserReview> list;
    }
}
