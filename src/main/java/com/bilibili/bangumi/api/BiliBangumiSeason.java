package com.bilibili.bangumi.api;

/**
 * Bean of the API's answer.
 */
public class BiliBangumiSeason {
    public String mSeasonId;
    public String mTitle;
    public String mCover;
    public String badge;
    public int seasonStatus;
    public String mHasNew;
    public boolean mIsFinished;
    public int mIsStarted;
    public String mLastEPId;
    public String mLastEPIndex;
    public String mTotalEP;
    public UserSeason mUserSeason;

    public static class UserSeason {
        public String mLastEpIndex;
        public String mLastEpId;
        public PayUser mPayUser;
    }

    /** The user's payment for the season: status 1 is paid. */
    public static class PayUser {
        public int status;
    }
}
