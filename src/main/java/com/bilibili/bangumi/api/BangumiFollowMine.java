package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiFollowMine {
    public int mFollowCount;
    public int mUpdateCount;
    public List<BiliBangumiSeason> mFollowSeasons;
    public List<BangumiDelayNotice> mNoticeList;

    public static class BangumiDelayNotice {
        public int mId;
        public String mTitle;
        public String mContent;
    }
}
