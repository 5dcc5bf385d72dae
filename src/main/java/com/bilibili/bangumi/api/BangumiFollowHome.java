/*
 * The follow home page: ad banners, two Recommend groups and recommended reviews typed from the
 * review package.
 */
package com.bilibili.bangumi.api;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiFollowHome {
    public List<BangumiBanner> adBanners;
    public Recommend recommendBangumi;
    public Recommend recommendDomestic;
    public List<com.bilibili.bangumi.api.review.RecommendReview> recommendReview;

    /**
     * Pairs a list of series briefs with a list of activity entries.
     */
    public static class Recommend {
        public List<BangumiBrief> videoBeanList;
        public List<BangumiRecommend> activityList;
    }
}
