/*
 * Describes a whole season in nested static classes: its episodes and sibling seasons, newest
 * episode, activities, pay pack and payment texts, pendants, player icons, publish state, rating,
 * rights, sponsor ranking, stats, and the user's status with watch progress. Unlike its episodes,
 * the season itself does not implement Parcelable. Of the types shown here, only
 * BangumiUniformEpisode can go into a Parcel as it stands.
 */
package com.bilibili.bangumi.api.uniform;

import java.util.List;

/**
 * A season as the season page gets it: its episodes, rights, payment and the user's state.
 */
public class BangumiUniformSeason {
    public String seasonId;
    public String title;
    public String seasonTitle;
    public int seasonType;
    public int mode;
    public int status;
    public String cover;
    public String squareCover;
    public String evaluate;
    public String link;
    public String shareUrl;
    public boolean isNew;
    public int totalEp;
    /**
     * Entries are BangumiUniformEpisode, each one parcelable on its own through JsonParcels.
     */
    public List<BangumiUniformEpisode> episodes;
    /** The other seasons of the series, this one among them. */
    public List<BangumiUniformSeason> seasons;
    public NewestEp newestEp;
    public OperationActivity operationActivity;
    public PayPack payPack;
    public Payment payment;
    public BangumiPendantActivity pendantActivity;
    public PlayerIcon playerIcon;
    public Publish publish;
    public Rating rating;
    public Rights rights;
    /**
     * Reuses the ranking list bean from the api package rather than a nested class.
     */
    public com.bilibili.bangumi.api.BangumiSponsorRankList sponsorRank;
    public Stat stat;
    public UserStatus userStatus;

    /**
     * Static nested classes can be created without a season instance; every group in this class
     * follows that.
     */
    public static class NewestEp {
        public long id;
        public String index;
        public String desc;
    }

    public static class OperationActivity {
        public String cover;
        public String link;
    }

    public static class PayPack {
        public String payPackUrl;
        public String paidDesc;
        public String nonPaidDesc;
    }

    public static class Payment {
        public String price;
        public String tip;
        public String promotion;
        public String vipPromotion;
    }

    public static class PlayerIcon {
        public String url1;
        public String url2;
        public long ctime;
    }

    public static class Publish {
        public boolean isFinish;
        public boolean isStarted;
        public String pubTimeShow;
    }

    public static class Rating {
        public float score;
        public String count;
    }

    public static class Rights {
        public boolean allowBp;
        public boolean allowDownload;
        public boolean allowReview;
        public boolean areaLimit;
        public boolean isPreview;
    }

    public static class Stat {
        /**
         * Strings here, unlike the long counts in ReviewMediaDetail.Stat.
         */
        public String views;
        public String favorites;
    }

    public static class UserStatus {
        public boolean isFollowed;
        public boolean isPaid;
        public boolean isPayPackPaid;
        public boolean isSponsored;
        public WatchProgress watchProgress;
    }

    public static class WatchProgress {
        /**
         * A long, like NewestEp.id and BangumiUniformEpisode.epid, so these ids can be compared
         * directly.
         */
        public long lastEpId;
        public String lastEpIndex;
        public long lastEpProgress;
    }
}
