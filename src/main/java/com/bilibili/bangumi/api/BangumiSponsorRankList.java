/*
 * The ranking rows, two counts of paying users, and a MyRank entry holding a rank, a count and a
 * message.
 */
package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiSponsorRankList {
    public List<BangumiSponsorRank> mLists;
    public int mTotalPayUsers;
    public int mWeekPayUsers;
    public MyRank myRank;

    public static class MyRank {
        public int rank;
        public int count;
        public String message;
    }
}
