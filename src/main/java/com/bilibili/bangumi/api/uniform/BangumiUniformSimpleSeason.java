/*
 * A short season summary with its areas, follow count, newest episode, progress and publish texts.
 */
package com.bilibili.bangumi.api.uniform;

import java.util.List;

/**
 * Bean of the API's answer.
 */
public class BangumiUniformSimpleSeason {
    public String seasonId;
    public int seasonType;
    public String seasonTypeName;
    public String title;
    public String cover;
    public List<Area> areas;
    public long followCount;
    public boolean isFinish;
    public boolean isStarted;
    public boolean isWatchNewest;
    public int mode;
    public String newestEpCover;
    public String newestEpIndex;
    public String progress;
    public String pubTimeShow;
    /**
     * An int here, while BangumiBrief keeps totalCount as a string.
     */
    public int totalCount;
    public String badge;
    public int seasonStatus;

    /**
     * Static, so it can be built without a season instance.
     */
    public static class Area {
        public int id;
        public String name;
    }
}
