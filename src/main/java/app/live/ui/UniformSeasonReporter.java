/*
 * Reports analytics events for a season's detail actions such as viewing, episode clicks, tabs,
 * follow, play, share, coin, download and pay. Each method builds URL params from decoded name
 * constants and season fields, and sendEvent passes them to Analytics4 with false as its first
 * argument. Every method that takes a season returns early when it is null, so nothing is sent;
 * reportCustomEvent takes plain strings and has no such check. Most events put the season type in
 * segment 11.
 */
package app.live.ui;

import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;
import com.bilibili.bangumi.api.uniform.BangumiUniformSimpleSeason;

import app.live.ui.BangumiUrlParams.IndexUrlParams.IndexUrlBuilder;
import app.live.ui.BangumiUrlParams.ListUrlParams.ListUrlBuilder;
import app.live.ui.BangumiUrlParams.UrlParams;

public class UniformSeasonReporter {
    /**
     * Decoded once at class load, unlike the inline names below, which are decoded on every call.
     */
    public static final String SEASON_TAG = StringDecoder.decode(new byte[]{});

    private static void sendEvent(UrlParams urlParams) {
        // A null params object is dropped without reporting.
        if (urlParams != null) {
            Analytics4.getInstance().reportEvent(false, urlParams.getPath(), urlParams.getPathParts());
        }
    }

    public static void reportSeasonView(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // The season id goes in as given, and the numeric season type as a string; type 1 becomes
        // "1".
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment3(season.seasonId).setSegment6(season.title).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportEpisodeClick(BangumiUniformSeason season, BangumiUniformEpisode episode, int index) {
        if (season == null) {
            return;
        }
        // The index event places values differently. segment2 is the episode index, segment4 is
        // "1" only when status is 2 and "0" otherwise, segment6 carries the season type, and a
        // null episode leaves segment5 empty. For example, status 2, type 3, index 0 and episode
        // id 42 give segments 4, 6, 2 and 5 of "1", "3", "0" and "42".
        sendEvent(new IndexUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment3(season.seasonId).setSegment4(season.status == 2 ? "1" : "0").setSegment6(String.valueOf(season.seasonType)).setSegment2(String.valueOf(index)).setSegment5(episode == null ? "" : String.valueOf(episode.epid)).build());
    }

    public static void reportSeasonTabClick(BangumiUniformSeason season, String tab) {
        if (season == null) {
            return;
        }
        // The tab string goes into segment8 as passed, with no null check.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment8(tab).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonFollow(BangumiUniformSeason season, boolean isFollow) {
        if (season == null) {
            return;
        }
        // segment2 switches between two decoded names by isFollow, so follow and unfollow share
        // one method.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(isFollow ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{})).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSimpleSeasonShow(BangumiUniformSimpleSeason season, int pos) {
        if (season == null) {
            return;
        }
        // Takes the simple season type, whose id is converted with String.valueOf; segment5 is
        // always 0, and pos gives the position.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment3(String.valueOf(season.seasonId)).setSegment4(String.valueOf(pos)).setSegment5(String.valueOf(0)).setSegment6(season.title).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportCustomEvent(String title, String epid, String seasonId) {
        // No null checks: any argument may be null, and seasonId goes into segment11, where the
        // other methods send the season type.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment3(epid).setSegment6(title).setSegment11(seasonId).build());
    }

    public static void reportSeasonPlay(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // Play, share, comment, coin, download, rank, subscribe, pay and VIP events send only
        // segments 1, 2 and 11.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonShare(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonComment(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // Same three-segment shape as reportSeasonPlay, with the season type as the only season
        // field.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonCoin(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonFollowShow(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // Carries the same id, title and type fields as reportSeasonView.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment3(season.seasonId).setSegment6(season.title).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonDetail(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // Detail events use the id, title and type layout of reportSeasonView.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment3(season.seasonId).setSegment6(season.title).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonDownload(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // Same three-segment shape as reportSeasonPlay.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonRank(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonSubscribe(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // Subscribe events send only the two decoded names and the season type.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonPay(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonVip(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonBadge(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // Badge and rating events add a fixed "0" in segment8 to the id, title and type fields.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment3(season.seasonId).setSegment6(season.title).setSegment8("0").setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonRating(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // Same layout as reportSeasonBadge, with segment8 fixed at "0".
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment3(season.seasonId).setSegment6(season.title).setSegment8("0").setSegment11(String.valueOf(season.seasonType)).build());
    }

    public static void reportSeasonPreview(BangumiUniformSeason season) {
        if (season == null) {
            return;
        }
        // Same fields as reportSeasonView: id, title and season type.
        sendEvent(new ListUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).setSegment2(StringDecoder.decode(new byte[]{})).setSegment3(season.seasonId).setSegment6(season.title).setSegment11(String.valueOf(season.seasonType)).build());
    }
}
