/*
 * Gives null-tolerant reads, and a few writes, over a BangumiUniformSeason and its nested parts:
 * rights, publish, stat, rating, payment, pay pack, user status, watch progress, newest episode
 * and the episode list. Most getters check each link of the chain and fall back to false, 0, "" or
 * null instead of throwing. Small predicates match numeric status codes, and the access rules
 * isPayable and canWatchEpisode combine them with the account's VIP state and the user's paid
 * flags. The setters change the season object passed in and do nothing when the nested part they
 * write is absent.
 */
package app.live.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bilibili.bangumi.api.uniform.BangumiPendantActivity;
import com.bilibili.bangumi.api.uniform.BangumiPendantActivity.Pendant;
import com.bilibili.bangumi.api.uniform.BangumiUniformEpisode;
import com.bilibili.bangumi.api.uniform.BangumiUniformSeason;

public class BangumiSeasonUtils {
    
    public static boolean isSupportedSeason(BangumiUniformSeason season) {
        // A null season gives false before seasonType is read.
        return season != null && isSupportedSeasonType(season.seasonType);
    }
    
    public static boolean isSingleEpisodeMode(BangumiUniformSeason season) {
        // Mode 1 drives the title rules further down: such a season shows no episode index and
        // uses its own title.
        return season != null && season.mode == 1;
    }
    
    public static boolean isNotStartedWithoutEpisodes(BangumiUniformSeason season) {
        // A season with no publish data counts as not started, so this is true whenever the
        // episode list is also null or empty.
        return !isStarted(season) && isEpisodesEmpty(season);
    }
    
    public static boolean isEpisodesEmpty(BangumiUniformSeason season) {
        // A null list and an empty list are treated alike; the payable check and the episode
        // lookups below return early on this.
        return season == null || season.episodes == null || season.episodes.isEmpty();
    }
    
    public static int getEpisodeCount(BangumiUniformSeason season) {
        return (season != null && season.episodes != null) ? season.episodes.size() : 0;
    }
    
    public static boolean hasRights(BangumiUniformSeason season) {
        // The rights checks below all require this, so a missing rights object means no download,
        // no review and no area limit.
        return season != null && season.rights != null;
    }
    
    public static boolean allowsDownload(BangumiUniformSeason season) {
        return hasRights(season) && season.rights.allowDownload;
    }
    
    public static boolean allowsBp(BangumiUniformSeason season) {
        return hasRights(season) && season.rights.allowBp;
    }
    
    public static boolean hasAreaLimit(BangumiUniformSeason season) {
        return hasRights(season) && season.rights.areaLimit;
    }
    
    public static boolean isPreview(BangumiUniformSeason season) {
        return hasRights(season) && season.rights.isPreview;
    }
    
    public static boolean allowsReview(BangumiUniformSeason season) {
        return hasRights(season) && season.rights.allowReview;
    }
    
    public static boolean hasPublish(BangumiUniformSeason season) {
        return season != null && season.publish != null;
    }
    
    public static boolean isStarted(BangumiUniformSeason season) {
        return hasPublish(season) && season.publish.isStarted;
    }
    
    public static boolean isFinished(BangumiUniformSeason season) {
        return hasPublish(season) && season.publish.isFinish;
    }
    
    public static String getPubTimeShow(BangumiUniformSeason season) {
        // A missing publish gives "", but a present publish passes its field through unchanged,
        // null included; the stat, newest-episode and payment text getters behave the same way.
        return hasPublish(season) ? season.publish.pubTimeShow : "";
    }
    
    public static boolean hasStat(BangumiUniformSeason season) {
        return season != null && season.stat != null;
    }
    
    public static String getViews(BangumiUniformSeason season) {
        return hasStat(season) ? season.stat.views : "";
    }
    
    public static String getFavorites(BangumiUniformSeason season) {
        return hasStat(season) ? season.stat.favorites : "";
    }
    
    public static boolean hasRating(BangumiUniformSeason season) {
        return season != null && season.rating != null;
    }
    
    public static float getRatingScore(BangumiUniformSeason season) {
        // Without a rating object the score is 0F, the same value a real zero score would give.
        return hasRating(season) ? season.rating.score : 0F;
    }
    
    public static String getRatingCount(BangumiUniformSeason season) {
        return hasRating(season) ? season.rating.count : "";
    }
    
    public static float getPaymentPrice(BangumiUniformSeason season) {
        float price = 0F;
        if (season != null && season.payment != null) {
            try {
                // Parses the price text: "12.5" gives 12.5F, while text such as "abc" throws, is
                // reported, and leaves 0F, the same result as a season without payment.
                price = Float.parseFloat(season.payment.price);
            } catch (NumberFormatException e) {
                ErrorReporter.report(e);
            }
        }
        return price;
    }
    
    public static String getPaymentPriceText(BangumiUniformSeason season) {
        // String.valueOf of a float, so no payment gives "0.0" and a price of 12.5 gives "12.5".
        return String.valueOf(getPaymentPrice(season));
    }
    
    public static String getPromotion(BangumiUniformSeason season) {
        return (season != null && season.payment != null) ? season.payment.promotion : "";
    }
    
    public static String getVipPromotion(BangumiUniformSeason season) {
        return (season != null && season.payment != null) ? season.payment.vipPromotion : "";
    }
    
    public static String getPaymentTip(BangumiUniformSeason season) {
        return (season != null && season.payment != null) ? season.payment.tip : "";
    }
    
    public static String getPayPackDesc(BangumiUniformSeason season) {
        if (season != null && season.payPack != null) {
            // Picks the paid text once the user has bought the pack and the unpaid text otherwise;
            // a null or empty pick becomes "".
            String desc = isPayPackPaid(season) ? season.payPack.paidDesc : season.payPack.nonPaidDesc;
            return TextUtils.isEmpty(desc) ? "" : desc;
        }
        return "";
    }
    
    public static String getPayPackUrl(BangumiUniformSeason season) {
        if (season != null && season.payPack != null) {
            String payPackUrl = season.payPack.payPackUrl;
            return TextUtils.isEmpty(payPackUrl) ? "" : payPackUrl;
        }
        return "";
    }
    
    public static boolean hasOperationActivity(BangumiUniformSeason season) {
        return season != null && season.operationActivity != null;
    }
    
    public static String getOperationCover(BangumiUniformSeason season) {
        return hasOperationActivity(season) ? season.operationActivity.cover : "";
    }
    
    public static String getOperationLink(BangumiUniformSeason season) {
        return hasOperationActivity(season) ? season.operationActivity.link : "";
    }
    
    public static boolean hasCompleteOperation(BangumiUniformSeason season) {
        // Both cover and link must be non-empty; either one missing makes the operation
        // incomplete.
        return hasOperationActivity(season) 
            && !TextUtils.isEmpty(getOperationCover(season)) 
            && !TextUtils.isEmpty(getOperationLink(season));
    }
    
    public static Pendant getPendant(BangumiUniformSeason season) {
        return (season != null && season.pendantActivity != null) 
            ? getFirstPendant(season.pendantActivity) : null;
    }
    
    public static Pendant getFirstPendant(BangumiPendantActivity pendantActivity) {
        // Only the first pendant is used; a null or empty list gives null.
        return (pendantActivity != null && pendantActivity.pendants != null && !pendantActivity.pendants.isEmpty()) 
            ? pendantActivity.pendants.get(0) : null;
    }
    
    public static boolean isFollowed(BangumiUniformSeason season) {
        // Each user-status flag reads false when userStatus is missing.
        return season != null && season.userStatus != null && season.userStatus.isFollowed;
    }
    
    public static boolean isPaid(BangumiUniformSeason season) {
        return season != null && season.userStatus != null && season.userStatus.isPaid;
    }
    
    public static boolean isPayPackPaid(BangumiUniformSeason season) {
        return season != null && season.userStatus != null && season.userStatus.isPayPackPaid;
    }
    
    public static boolean isSponsored(BangumiUniformSeason season) {
        return season != null && season.userStatus != null && season.userStatus.isSponsored;
    }
    
    public static void markSponsored(BangumiUniformSeason season) {
        if (season != null && season.userStatus != null) {
            // Sets the flag in place; a season without userStatus stays unchanged, so isSponsored
            // keeps returning false for it.
            season.userStatus.isSponsored = true;
        }
    }
    
    public static String getLastEpIndex(BangumiUniformSeason season) {
        if (season == null || season.userStatus == null || season.userStatus.watchProgress == null) {
            return "";
        }
        // Null and empty indexes both come back as "".
        return TextUtils.isEmpty(season.userStatus.watchProgress.lastEpIndex) 
            ? "" 
            : season.userStatus.watchProgress.lastEpIndex;
    }
    
    public static long getLastEpId(BangumiUniformSeason season) {
        if (season == null || season.userStatus == null || season.userStatus.watchProgress == null) {
            return 0L;
        }
        return season.userStatus.watchProgress.lastEpId;
    }
    
    public static long getNewestEpId(BangumiUniformSeason season) {
        return (season != null && season.newestEp != null) ? season.newestEp.id : 0L;
    }
    
    public static String getNewestEpIndex(BangumiUniformSeason season) {
        return (season != null && season.newestEp != null) ? season.newestEp.index : "";
    }
    
    public static String getNewestEpDesc(BangumiUniformSeason season) {
        return (season != null && season.newestEp != null) ? season.newestEp.desc : "";
    }
    
    public static boolean isStatusTwo(BangumiUniformSeason season) {
        // Each of these status checks compares season.status with one fixed code; isStatusThirteen
        // and isSeasonStatusThirteen both test 13.
        return season != null && isStatusTwoCode(season.status);
    }
    
    public static boolean isStatusSix(BangumiUniformSeason season) {
        return season != null && isStatusSixCode(season.status);
    }
    
    public static boolean isStatusSeven(BangumiUniformSeason season) {
        return season != null && isStatusSevenCode(season.status);
    }
    
    public static boolean isStatusThirteen(BangumiUniformSeason season) {
        return season != null && isStatusThirteenCode(season.status);
    }
    
    public static boolean isStatusEight(BangumiUniformSeason season) {
        return season != null && isStatusEightCode(season.status);
    }
    
    public static boolean isStatusNine(BangumiUniformSeason season) {
        return season != null && isStatusNineCode(season.status);
    }
    
    public static boolean isStatusTwelve(BangumiUniformSeason season) {
        return season != null && isStatusTwelveCode(season.status);
    }

    public static boolean isStatusTen(BangumiUniformSeason season) {
        // Compares the code inline rather than through a Code helper.
        return season != null && season.status == 10;
    }
    
    public static boolean isSeasonStatusThirteen(BangumiUniformSeason season) {
        return season != null && isSeasonStatusThirteenCode(season.status);
    }
    
    public static boolean isPayable(Context context, BangumiUniformSeason season) {
        // A missing download right or an empty episode list rules the season out before any status
        // is looked at.
        if (!allowsDownload(season) || isEpisodesEmpty(season)) {
            return false;
        }
        
        // Codes 2, 13, 7 and 9 pass outright; 6 needs VIP or a purchase, 8 a purchase, 12 a bought
        // pay pack, and any other code passes. For example, status 8 with isPaid false gives
        // false, and status 6 on a VIP account gives true.
        if (isStatusTwo(season) || isStatusThirteen(season) || isStatusSeven(season) || isStatusNine(season)) {
            return true;
        } else if (isStatusSix(season)) {
            return AccountManager.getInstance(context).isVip() || isPaid(season);
        } else if (isStatusEight(season)) {
            return isPaid(season);
        } else if (isStatusTwelve(season)) {
            return isPayPackPaid(season);
        }
        
        return true;
    }
    
    public static boolean canWatchSeason(Context context, BangumiUniformSeason season) {
        // Any one grant is enough: the BangumiUtils following check, sponsorship, a purchase or a
        // bought pay pack.
        return BangumiUtils.isFollowing(context) || isSponsored(season) || isPaid(season) || isPayPackPaid(season);
    }
    
    // False only when the Router check is off and the episode can be watched.
    public static boolean isEpisodeFree(Context context, BangumiUniformSeason season, BangumiUniformEpisode episode) {
        // The double negation expands to Router.queryBooleanResult(context) ||
        // !canWatchEpisode(context, season, episode).
        return !(!Router.queryBooleanResult(context) && canWatchEpisode(context, season, episode));
    }
    
    public static boolean canWatchEpisode(Context context, BangumiUniformSeason season, BangumiUniformEpisode episode) {
        // Rules by episode status: 2 always plays; 6 and 7 need VIP or a season purchase; 13 needs
        // VIP; 8 and 9 need a purchase; 12 needs a bought pay pack; anything else, a null episode
        // included, is refused.
        boolean isEpisodeStatusSix = isEpisodeStatusSix(episode);
        if (isEpisodeStatusTwo(episode)) {
            return true;
        } else if (!isEpisodeStatusSix && !isEpisodeStatusSeven(episode)) {
            if (isEpisodeStatusThirteen(episode)) {
                return AccountManager.getInstance(context).isVip();
            } else if (isEpisodeStatusEight(episode) || isEpisodeStatusNine(episode)) {
                return isPaid(season);
            } else if (isEpisodeStatusTwelve(episode)) {
                return isPayPackPaid(season);
            } else {
                return false;
            }
        } else {
            return AccountManager.getInstance(context).isVip() || isPaid(season);
        }
    }
    
    public static boolean isStatusTwoCode(int seasonStatus) {
        return seasonStatus == 2;
    }
    
    public static boolean isStatusSixCode(int seasonStatus) {
        return seasonStatus == 6;
    }
    
    public static boolean isStatusSevenCode(int seasonStatus) {
        return seasonStatus == 7;
    }
    
    public static boolean isStatusThirteenCode(int seasonStatus) {
        return seasonStatus == 13;
    }
    
    public static boolean isStatusEightCode(int seasonStatus) {
        return seasonStatus == 8;
    }
    
    public static boolean isStatusNineCode(int seasonStatus) {
        return seasonStatus == 9;
    }
    
    public static boolean isStatusTwelveCode(int seasonStatus) {
        return seasonStatus == 12;
    }
    
    public static boolean isSeasonStatusThirteenCode(int seasonStatus) {
        return seasonStatus == 13;
    }
    
    public static boolean isEpisodeStatusTwo(BangumiUniformEpisode episode) {
        return episode != null && isStatusTwoCode(episode.status);
    }
    
    public static boolean isEpisodeStatusSix(BangumiUniformEpisode episode) {
        return episode != null && isStatusSixCode(episode.status);
    }
    
    public static boolean isEpisodeStatusSeven(BangumiUniformEpisode episode) {
        return episode != null && isStatusSevenCode(episode.status);
    }
    
    public static boolean isEpisodeStatusThirteen(BangumiUniformEpisode episode) {
        return episode != null && isStatusThirteenCode(episode.status);
    }
    
    public static boolean isEpisodeStatusEight(BangumiUniformEpisode episode) {
        return episode != null && isStatusEightCode(episode.status);
    }
    
    public static boolean isEpisodeStatusNine(BangumiUniformEpisode episode) {
        return episode != null && isStatusNineCode(episode.status);
    }
    
    public static boolean isEpisodeStatusTwelve(BangumiUniformEpisode episode) {
        return episode != null && isStatusTwelveCode(episode.status);
    }
    
    public static boolean isSupportedSeasonType(int seasonType) {
        // Only types 1 and 4 count as supported; isMovie tests type 2 separately.
        return seasonType == 1 || seasonType == 4;
    }
    
    // Falls back to 12 when the extra is missing and the intent data matches.
    public static int getTypeFromIntent(Intent intent) {
        // Starts at 0, which is also the result for a null intent.
        int type = 0;
        if (intent != null) {
            // The extra's key comes from EncodedStrings.decode; a missing extra yields the default
            // 0.
            type = intent.getIntExtra(EncodedStrings.decode(new byte[]{}), 0);
            // Only a zero result reaches the data check, so an explicit non-zero extra always wins
            // over the fallback.
            if (type == 0 && BangumiUtils.hasQueryFlag(intent.getData())) {
                type = 12;
            }
        }
        return type;
    }
    
    public static BangumiUniformEpisode getEpisodeByIndex(BangumiUniformSeason season, int index) {
        BangumiUniformEpisode targetEpisode = null;
        
        if (isEpisodesEmpty(season)) {
            return null;
        }
        
        // Walks the positions instead of calling get(index), so a negative or too large index just
        // ends the loop and returns null instead of throwing.
        int i = 0;
        while (i < season.episodes.size()) {
            if (i == index) {
                targetEpisode = season.episodes.get(i);
                break;
            }
            i++;
        }
        
        return targetEpisode;
    }
    
    public static BangumiUniformEpisode getEpisodeById(BangumiUniformSeason season, long episodeId) {
        BangumiUniformEpisode targetEpisode = null;
        
        if (isEpisodesEmpty(season)) {
            return null;
        }
        
        int i = 0;
        while (i < season.episodes.size()) {
            // The first match wins when several episodes share an epid; no match leaves null.
            if (season.episodes.get(i).epid == episodeId) {
                targetEpisode = season.episodes.get(i);
                break;
            }
            i++;
        }
        
        return targetEpisode;
    }
    
    public static BangumiUniformEpisode getEpisodeByIdString(BangumiUniformSeason season, String episodeIdStr) {
        try {
            // A null or non-numeric string makes parseLong throw NumberFormatException, which
            // becomes a null result.
            long episodeId = Long.parseLong(episodeIdStr);
            return getEpisodeById(season, episodeId);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
    
    public static String getEpisodeIndexLabel(BangumiUniformSeason season, BangumiUniformEpisode episode) {
        if (season == null || episode == null) {
            return "";
        }
        
        // Single-episode mode gives an empty label; otherwise the label is whatever
        // formatEpisodeLabel makes of the episode index.
        return isSingleEpisodeMode(season) ? "" : BangumiUtils.formatEpisodeLabel(episode.index) + "";
    }
    
    public static String getEpisodeTitle(BangumiUniformSeason season, BangumiUniformEpisode episode) {
        if (season == null || episode == null) {
            return "";
        }
        
        // Single-episode seasons use the season title in place of a numbered label.
        if (isSingleEpisodeMode(season)) {
            return season.title;
        }
        
        String title = BangumiUtils.formatEpisodeLabel(episode.index);
        if (!TextUtils.isEmpty(episode.title)) {
            // For example, a formatted label L and episode title "Pilot" give "L - Pilot"; an
            // empty episode title leaves just L.
            title = title + " - " + episode.title;
        }
        
        return title;
    }
    
    public static boolean hasNoSeasons(BangumiUniformSeason season) {
        // A null list and an empty list both count as no seasons.
        return season == null || season.seasons == null || season.seasons.isEmpty();
    }
    
    public static int getSeasonCount(BangumiUniformSeason season) {
        return (season != null && season.seasons != null) ? season.seasons.size() : 0;
    }
    
    public static long getLastEpProgress(BangumiUniformSeason season) {
        if (season == null || season.userStatus == null || season.userStatus.watchProgress == null) {
            return 0L;
        }
        return season.userStatus.watchProgress.lastEpProgress;
    }
    
    public static boolean hasWatchProgress(BangumiUniformSeason season) {
        // Progress needs a positive lastEpId and a non-empty lastEpIndex; an id of 0 or a blank
        // index counts as none.
        return season != null 
            && season.userStatus != null 
            && season.userStatus.watchProgress != null 
            && season.userStatus.watchProgress.lastEpId > 0L 
            && !TextUtils.isEmpty(season.userStatus.watchProgress.lastEpIndex);
    }
    
    public static boolean isLastEpProgressUnset(BangumiUniformSeason season) {
        // Only the exact value -1 matches; a missing userStatus or watchProgress gives false, not
        // true.
        return season != null 
            && season.userStatus != null 
            && season.userStatus.watchProgress != null 
            && season.userStatus.watchProgress.lastEpProgress == -1L;
    }
    
    public static void setFollowed(BangumiUniformSeason season, boolean isFollowed) {
        if (season != null && season.userStatus != null) {
            // Changes the passed season in place; nothing is created when userStatus is null, so
            // the write is lost.
            season.userStatus.isFollowed = isFollowed;
        }
    }
    
    public static void setLastEpProgress(BangumiUniformSeason season, long lastEpProgress) {
        if (season != null && season.userStatus != null && season.userStatus.watchProgress != null) {
            season.userStatus.watchProgress.lastEpProgress = lastEpProgress;
        }
    }
    
    public static void setWatchProgress(BangumiUniformSeason season, long lastEpId, String lastEpIndex) {
        // Id and index are written together, so hasWatchProgress sees a matching pair; without
        // watchProgress neither is written.
        if (season != null && season.userStatus != null && season.userStatus.watchProgress != null) {
            season.userStatus.watchProgress.lastEpId = lastEpId;
            season.userStatus.watchProgress.lastEpIndex = lastEpIndex;
        }
    }
    
    public static BangumiUniformEpisode getNextEpisode(BangumiUniformSeason season, long currentEpId) {
        if (isEpisodesEmpty(season)) {
            return null;
        }
        
        BangumiUniformEpisode[] episodes = season.episodes.toArray(new BangumiUniformEpisode[0]);
        int i = 0;
        
        while (i < episodes.length) {
            if (episodes[i].epid == currentEpId) {
                // On a match, i moves past the current episode before the loop is left, so it
                // points at the next one. For example, epids 5, 7, 9 with current 7 stop at i = 2
                // and return the episode with epid 9; current 9 or an unknown id ends with i = 3
                // and returns null.
                i++;
                break;
            }
            i++;
        }
        
        return (i < episodes.length) ? episodes[i] : null;
    }

    /** A season with a price, to be bought before it is watched. */
    public static boolean isPaySeason(BangumiUniformSeason season) {
        // A season without payment, or with a price that fails to parse, reads as 0F and so is
        // never a pay season.
        return getPaymentPrice(season) > 0F;
    }

    /** Free seasons, and pay seasons the user bought alone or in a pack, may be played. */
    public static boolean hasPlayRight(BangumiUniformSeason season) {
        // A null season has no right; for a free season the short-circuit skips both purchase
        // checks.
        return season != null && (!isPaySeason(season) || isPaid(season) || isPayPackPaid(season));
    }

    /** Status six: free for VIP members, others pay. */
    public static boolean isVipFree(BangumiUniformSeason season) {
        return isStatusSix(season);
    }

    public static boolean isMovie(BangumiUniformSeason season) {
        return season != null && season.seasonType == 2;
    }

    public static boolean isNewEpisode(BangumiUniformSeason season) {
        return season != null && season.isNew;
    }

    public static String getSpId(BangumiUniformSeason season) {
        // A null season and a null seasonId both give "".
        return season == null || season.seasonId == null ? "" : season.seasonId;
    }

    /** The video id of the season's first episode ("" without episodes). */
    public static String getAvid(BangumiUniformSeason season) {
        return isEpisodesEmpty(season) ? "" : String.valueOf(season.episodes.get(0).aid);
    }

    /** The part id of the season's first episode ("" without episodes). */
    public static String getCid(BangumiUniformSeason season) {
        return isEpisodesEmpty(season) ? "" : String.valueOf(season.episodes.get(0).cid);
    }
}
