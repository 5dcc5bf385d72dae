package com.bilibili.bangumi.api;

import java.util.List;

/**
 * The series home page: ads, the latest and the previous season's series, and the home sections.
 */
public class BangumiHome {
    public Ad ad;
    public List<BangumiBrief> latestBangumis;
    public List<BangumiBrief> finishedBangumis;
    public List<BangumiRecommend> editorRecommendList;
    public BangumiPrevious previous;
    public List<HomeSection> mSections;

    public static class Ad {
        public List<BangumiBanner> head;
        public List<BangumiBanner> body;
    }


    public static class HomeSection {
        public String mTitle;
        public String mWid;
        public String mIconUrl;
        public List<BangumiRecommend> mFalls;
    }
}
