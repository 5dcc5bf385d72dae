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
        public int mSeasonId;
        public String mTitle;
        public String mContent;

        /** The notice's text, cut to the width of the view that shows it. */
        public CharSequence getDelayString(android.widget.TextView view) {
            return android.text.TextUtils.ellipsize(mContent == null ? "" : mContent, view.getPaint(), view.getMeasuredWidth(),
                    android.text.TextUtils.TruncateAt.END);
        }
    }
}
