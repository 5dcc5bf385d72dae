/*
 * Turns user actions on the bangumi screens into analytics reports, with static methods grouped
 * into nested classes by screen area. Each method takes one of three routes. It passes an event
 * name and alternating key and value strings straight to Analytics.reportEvent, or it hands the
 * same arguments to sendWithContext, which also feeds the Context-bound EventTracker. Otherwise it
 * fills segments on a URL-params builder and passes the result to sendBuilt, which reports the
 * path and its parts. The only shared state is the static final name constants, and no method here
 * depends on another having run first.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.IntRange;

import com.bilibili.bangumi.api.BangumiBanner;
import com.bilibili.bangumi.api.BangumiBrief;
import com.bilibili.bangumi.api.BangumiBriefPlus;
import com.bilibili.bangumi.api.BangumiCategoryIndex;
import com.bilibili.bangumi.api.BangumiHome;
import com.bilibili.bangumi.api.BangumiRecommend;
import com.bilibili.bangumi.api.BangumiTag;
import com.bilibili.bangumi.api.BangumiTimeline;
import com.bilibili.bangumi.api.BangumiUgcVideo;
import com.bilibili.bangumi.api.BangumiVideo;
import com.bilibili.bangumi.api.BiliBangumiSeason;
import com.bilibili.bangumi.api.review.RecommendReview;
import com.bilibili.bangumi.api.search.BangumiSearchItem;

/**
 * Holds the two private senders used by several nested groups. Nested static classes can call them
 * directly as members of the enclosing class. TagReport, BriefPlusReport, MiscReport and
 * TimeReport skip these helpers and call Analytics themselves.
 */
public class BangumiReport {

    /**
     * Sends one event to two sinks with the identical params array: the tracker first, then
     * Analytics. Neither call is guarded, so an exception thrown by the tracker call means the
     * Analytics report on the next line never runs.
     */
    private static void sendWithContext(Context context, String event, String... params) {
        EventTracker.trackEventParams(context, event, params);
        Analytics.reportEvent(event, params);
    }

    /**
     * Common sink for every builder-based report. It forwards the path and path parts with a
     * leading false argument. A null params object is skipped, so if a builder's build() returns
     * null the event produces no report and no error.
     */
    private static void sendBuilt(BangumiUrlParams.UrlParams params) {
        if (params != null) {
            Analytics.getInstance().report(false, params.getPath(), params.getPathParts());
        }
    }

    /**
     * Events for the recommendation home page. Open, close, scroll and refresh are bare event
     * names. Tab, section and follow events go through the segment builders, and item clicks also
     * carry title, id, wid and link.
     */
    public static class RecommendReport {
        /**
         * The page names are decoded once, when the class initializes. PAGE_NAME_ON and
         * PAGE_NAME_OFF are the two alternatives that reportRecommendShowByMode chooses between.
         */
        public static final String PAGE_NAME = StringDecoder.decode(new byte[]{});
        public static final String PAGE_NAME_ON = StringDecoder.decode(new byte[]{});
        public static final String PAGE_NAME_OFF = StringDecoder.decode(new byte[]{});

        /**
         * Bare event with no parameters, sent only to Analytics. reportHomeClose, reportHomeScroll
         * and reportHomeRefresh below have the same single-name shape, each with its own decoded
         * name.
         */
        public static void reportHomeOpen() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportHomeClose() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportHomeScroll() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportHomeRefresh() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportHomeTabEnter() {
            // Only a first segment is set here, on an IndexUrlBuilder. The exit and click variants
            // that follow use ListUrlBuilder with two segments, so changing the builder type
            // changes which params class sendBuilt receives.
            sendBuilt(new BangumiUrlParams.IndexUrlParams.IndexUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportHomeTabExit() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportHomeTabClick() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        /**
         * hSection is dereferenced while the builder is being filled, so a null section throws
         * before sendBuilt runs. Segments 3 to 5 are left unset, and only the section title goes
         * into segment6.
         */
        public static void reportHomeSectionShow(BangumiHome.HomeSection hSection) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment6(hSection.mTitle)
                    .build());
        }

        /**
         * The boolean auto flag is turned into a digit before sending: isAuto true puts "1" in
         * segment5 and false puts "0". The title is copied into segment6 unchanged.
         */
        public static void reportRecommendShow(BangumiRecommend recommend) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment5(String.valueOf(recommend.isAuto ? 1 : 0))
                    .setSegment6(recommend.title)
                    .build());
        }

        /**
         * Same payload as reportRecommendShow except segment1. It is PAGE_NAME_ON when isAuth is
         * true and PAGE_NAME_OFF otherwise, so a single recommendation is reported under one of
         * two page names.
         */
        public static void reportRecommendShowByMode(BangumiRecommend recommend, boolean isAuth) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(isAuth ? PAGE_NAME_ON : PAGE_NAME_OFF)
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment5(String.valueOf(recommend.isAuto ? 1 : 0))
                    .setSegment6(recommend.title)
                    .build());
        }

        /**
         * Goes to both sinks. After the event name the values run: title under a decoded key, id
         * and wid behind empty keys, then link under "url". reportRecommendTap sends the same
         * fields in a different order.
         */
        public static void reportRecommendClick(Context context, BangumiRecommend recommend) {
            sendWithContext(context,
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    recommend.title,
                    "",
                    String.valueOf(recommend.id),
                    "",
                    recommend.wid,
                    "url",
                    recommend.link);
        }

        /**
         * The caller's pageName is sent as the single value of one decoded key, to both the
         * tracker and Analytics.
         */
        public static void reportPageClick(Context context, String pageName) {
            sendWithContext(context,
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    pageName);
        }

        /**
         * Analytics only, so no Context is needed. The link travels under the literal key "url".
         * The At variant below adds a "pos" pair.
         */
        public static void reportBannerShow(BangumiBanner banner) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), banner.title,
                    "url", banner.link);
        }

        /**
         * pos is sent exactly as given, without the +1 shift the VideoReport list methods apply. A
         * caller passing 0 therefore sends "0", and the numbering base is whatever the caller
         * uses.
         */
        public static void reportBannerShowAt(BangumiBanner banner, int pos) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    banner.title,
                    "url",
                    banner.link,
                    "pos",
                    String.valueOf(pos));
        }

        /**
         * The last value is the constant "1". Every brief reported through this method carries
         * that same value for its last key, whatever flags the brief itself has.
         */
        public static void reportBriefShow(BangumiBrief brief) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    brief.title,
                    StringDecoder.decode(new byte[]{}),
                    brief.seasonId,
                    StringDecoder.decode(new byte[]{}),
                    "1");
        }

        /**
         * Reports to both sinks with only the section title attached. The section must be non-null
         * because its title is read while the argument list is built.
         */
        public static void reportHomeSectionClick(Context context, BangumiHome.HomeSection section) {
            sendWithContext(context,
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), section.mTitle);
        }

        /**
         * Shares title and season id with reportBriefShow but omits the trailing constant pair
         * that reportBriefShow appends.
         */
        public static void reportBriefTap(BangumiBrief brief) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}),
                    brief.title,
                    StringDecoder.decode(new byte[]{}),
                    brief.seasonId);
        }

        /**
         * Segment5 is fixed at "1" for banner taps, whereas the recommendation methods derive it
         * from isAuto.
         */
        public static void reportBannerTap(BangumiBanner banner) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment5("1")
                    .setSegment6(banner.title)
                    .build());
        }

        /**
         * Adds the caller's position as segment4 via String.valueOf, with no adjustment. Apart
         * from that it is identical to reportBannerTap.
         */
        public static void reportBannerTapAt(BangumiBanner banner, int pos) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment4(String.valueOf(pos))
                    .setSegment5("1")
                    .setSegment6(banner.title)
                    .build());
        }

        /**
         * seasonId goes into segment3 as is. brief.isAuto is passed through String.valueOf rather
         * than the 1/0 mapping used for BangumiRecommend, so segment5 holds the field's own string
         * form.
         */
        public static void reportBriefFollow(BangumiBrief brief) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment3(brief.seasonId)
                    .setSegment5(String.valueOf(brief.isAuto))
                    .setSegment6(brief.title)
                    .build());

        }

        /**
         * Same segment layout as reportBriefFollow, but with its own decoded segment1 and segment2
         * values.
         */
        public static void reportBriefFavorite(BangumiBrief brief) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment3(brief.seasonId)
                    .setSegment5(String.valueOf(brief.isAuto))
                    .setSegment6(brief.title)
                    .build());
        }

        /**
         * Dual-sink tap report. Here the link follows the title directly, ahead of id and wid,
         * while reportRecommendClick puts the link last.
         */
        public static void reportRecommendTap(Context context, BangumiRecommend recommend) {
            sendWithContext(context,
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), recommend.title,
                    "url", recommend.link,
                    "", String.valueOf(recommend.id),
                    "", recommend.wid);

        }
    }

    /**
     * Two tab-entry reports, each a single-segment IndexUrlBuilder sent through sendBuilt.
     */
    public static class TabReport {

        /**
         * Tab name constants are decoded at class initialization. The open methods below decode
         * their own segment values rather than reading these fields.
         */
        public static final String FIRST_TAB = StringDecoder.decode(new byte[]{});

        public static final String SECOND_TAB = StringDecoder.decode(new byte[]{});

        public static void reportFirstTabOpen() {
            sendBuilt(new BangumiUrlParams.IndexUrlParams.IndexUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportSecondTabOpen() {
            sendBuilt(new BangumiUrlParams.IndexUrlParams.IndexUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .build());
        }
    }


    /**
     * Timeline screen events. Entry, exit and tab changes go through builders. Toggles, filters,
     * counts and per-item impressions go to both sinks.
     */
    public static class TimelineReport {

        public static final String PAGE_TIMELINE = StringDecoder.decode(new byte[]{});

        public static void reportTimelineOpen() {
            sendBuilt(new BangumiUrlParams.IndexUrlParams.IndexUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportTimelineClose() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        /**
         * Maps the tab number to segment2. Tabs 1, 2 and 3 each choose their own value. Any other
         * number, including 0 or a negative, falls to the default branch, so an unknown tab is
         * still reported rather than dropped.
         */
        public static void reportTimelineTab(int tab) {
            // Every switch branch assigns seg2, which is what lets the compiler accept its use
            // below without an initializer.
            String seg2;
            switch (tab) {
                case 1:
                    seg2 = StringDecoder.decode(new byte[]{});
                    break;
                case 2:
                    seg2 = StringDecoder.decode(new byte[]{});
                    break;
                case 3:
                    seg2 = StringDecoder.decode(new byte[]{});
                    break;
                default:
                    seg2 = StringDecoder.decode(new byte[]{});
                    break;
            }

            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(seg2)
                    .build());
        }

        /**
         * on becomes "1" or "0" under the literal key "type". The toggle-off and toggle-all tap
         * methods at the end of this class send the same shape under their own event names.
         */
        public static void reportTimelineToggle(Context context, boolean on) {
            sendWithContext(context,
                    StringDecoder.decode(new byte[]{}),
                    "type", on ? "1" : "0");
        }

        /**
         * Three pairs go to both sinks: the raw tab number under "from", the toggle as "1" or "0"
         * under "type", and total as a decimal string. For example, tab 2, on false and total 15
         * give "from","2","type","0", then the third key with "15".
         */
        public static void reportTimelineFilter(Context context, int tab, boolean on, int total) {
            sendWithContext(context,
                    StringDecoder.decode(new byte[]{}),
                    "from", String.valueOf(tab),
                    "type", on ? "1" : "0",
                    StringDecoder.decode(new byte[]{}), String.valueOf(total)
            );
        }

        public static void reportTimelineCount(Context context, boolean on, int total) {
            // Here the on/off state is carried by the event name rather than a parameter: on picks
            // one decoded name and off picks the other.
            String event = on ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});
            // The tracker and Analytics are called directly with one key/value pair, in the same
            // order sendWithContext uses. The explicit array on the next call is equivalent to the
            // varargs form.
            EventTracker.trackEventParams(context, event, StringDecoder.decode(new byte[]{}), String.valueOf(total));
            Analytics.reportEvent(event, new String[]{
                    StringDecoder.decode(new byte[]{}), String.valueOf(total)
            });
        }

        /**
         * date is forwarded without parsing, so its format is whatever the caller supplies.
         */
        public static void reportTimelineShow(Context context, String date) {
            sendWithContext(context,
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), date);
        }

        /**
         * Four pairs per item. The third value is 2 for a delayed item whatever isPublished holds;
         * otherwise it is isPublished converted with String.valueOf. The delay check therefore
         * wins when both apply. item.index is sent without any shift.
         */
        public static void reportTimelineItemShow(Context context, BangumiTimeline item) {
            sendWithContext(context,
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), item.title,
                    StringDecoder.decode(new byte[]{}), String.valueOf(item.seasonId),
                    StringDecoder.decode(new byte[]{}), String.valueOf(item.isDelay ? 2 : item.isPublished),
                    StringDecoder.decode(new byte[]{}), String.valueOf(item.index));
        }

        /**
         * The seasonId is converted to text for segment3. Segment5 is the constant "0" produced by
         * String.valueOf(0).
         */
        public static void reportTimelineItemTap(BangumiTimeline timeline) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment3(String.valueOf(timeline.seasonId))
                    .setSegment5(String.valueOf(0))
                    .setSegment6(timeline.title)
                    .build());
        }

        /**
         * Same single "type" pair as reportTimelineToggle, with "1" for enable true and "0"
         * otherwise.
         */
        public static void reportTimelineToggleOffTap(Context context, boolean enable) {
            sendWithContext(context,
                    StringDecoder.decode(new byte[]{}),
                    "type", enable ? "1" : "0");
        }

        /**
         * Mirrors reportTimelineToggleOffTap with its own decoded event name.
         */
        public static void reportTimelineToggleAllTap(Context context, boolean enable) {
            sendWithContext(context,
                    StringDecoder.decode(new byte[]{}),
                    "type", enable ? "1" : "0");
        }
    }

    /**
     * Reports one clicked search result through a SearchUrlParams object.
     */
    public static class SearchReport {

        /**
         * The annotation declares pos as starting at 1, so callers pass a one-based rank. It is
         * sent unchanged in segment6; for example, the third result gives "3".
         */
        public static void reportSearchItemClick(BangumiSearchItem item, @IntRange(from = 1) int pos) {
            // Default report value, kept for any item type not listed in the switch, such as 0 or
            // 6.
            String report = StringDecoder.decode(new byte[]{});
            // Types 1 and 4 share one value, and types 2, 3 and 5 share another. The case labels
            // fall through in a pair and a triple before each break.
            switch (item.type) {
                case 1:
                case 4:
                    report = StringDecoder.decode(new byte[]{});
                    break;
                case 2:
                case 3:
                case 5:
                    report = StringDecoder.decode(new byte[]{});
                    break;
            }
            // The object returned by the last setter is passed to sendBuilt directly, with no
            // build() step, unlike the list and index builders. Null ids become empty strings so
            // segment1 and segment2 are never null. item.param goes in without a check, and
            // segment5 is the literal "info".
            sendBuilt(new BangumiUrlParams.SearchUrlParams()
                    .setSegment1(item.primaryId == null ? "" : item.primaryId)
                    .setSegment2(item.secondaryId == null ? "" : item.secondaryId)
                    .setSegment3(report)
                    .setSegment4(item.param)
                    .setSegment5("info")
                    .setSegment6(String.valueOf(pos)));
        }

    }

    /**
     * Tag-page reports sent only to Analytics, each carrying the tag's name and id.
     */
    public static class TagReport {

        /**
         * Pairs the tag's name and id with the clicked item's season id. Both arguments are
         * dereferenced, so neither may be null.
         */
        public static void reportTagBriefClick(BangumiBriefPlus item, BangumiTag tag) {
            Analytics.reportEvent(
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), tag.name,
                    StringDecoder.decode(new byte[]{}), tag.id,
                    StringDecoder.decode(new byte[]{}), item.seasonId);
        }

        /**
         * sort is the caller's integer, sent as a decimal string under the literal key "sort".
         */
        public static void reportTagSortClick(BangumiTag tag, int sort) {
            Analytics.reportEvent(
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), tag.name,
                    StringDecoder.decode(new byte[]{}), tag.id,
                    "sort", String.valueOf(sort));
        }

    }


    /**
     * Show, click and follow reports for a BangumiBriefPlus. All three send title and season id to
     * Analytics with the same field layout and differ only in their decoded names.
     */
    public static class BriefPlusReport {

        public static void reportBriefPlusShow(BangumiBriefPlus plus) {
            Analytics.reportEvent(
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), plus.title,
                    StringDecoder.decode(new byte[]{}), plus.seasonId);
        }

        public static void reportBriefPlusClick(BangumiBriefPlus plus) {
            Analytics.reportEvent(
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), plus.title,
                    StringDecoder.decode(new byte[]{}), plus.seasonId);
        }

        public static void reportBriefPlusFollow(BangumiBriefPlus plus) {
            Analytics.reportEvent(
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), plus.title,
                    StringDecoder.decode(new byte[]{}), plus.seasonId);
        }
    }


    public static class MiscReport {
        /**
         * Single bare event with no parameters, sent only to Analytics.
         */
        public static void reportMiscOpen() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }
    }


    /**
     * Time-related reports sent only to Analytics, with caller-supplied strings and numbers
     * attached unchanged.
     */
    public static class TimeReport {

        /**
         * Attaches the brief's title and season id plus the caller's date string under "time". The
         * date is not validated or reformatted.
         */
        public static void reportTimeStart(BangumiBrief brief, String date) {
            Analytics.reportEvent(
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), brief.title,
                    StringDecoder.decode(new byte[]{}), brief.seasonId,
                    "time", date);
        }

        /**
         * Only the date is attached, as the value of one decoded key.
         */
        public static void reportTimeStarted(String date) {
            Analytics.reportEvent(
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), date);
        }

        /**
         * pos is sent as given, converted with String.valueOf and not shifted.
         */
        public static void reportTimeStop(int pos) {
            Analytics.reportEvent(
                    StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}), String.valueOf(pos));
        }
    }


    public static class EventPairReport {
        /**
         * Generic pass-through: the caller chooses the event name and a single key/value pair, and
         * both go to the tracker and Analytics via sendWithContext.
         */
        public static void reportPairEvent(Context context, String event, String key, String value) {
            sendWithContext(context, event, key, value);
        }
    }

    /**
     * Video page reports. They mix bare events, list impressions with positions, and builder-based
     * taps and follows.
     */
    public static class VideoReport {

        /**
         * Decoded once at class initialization, like the other page-name constants.
         */
        public static final String PAGE_VIDEO = StringDecoder.decode(new byte[]{});

        public static void reportVideoOpen() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportFinishedMoreClick() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        /**
         * Sends to Analytics first and the tracker second, which is the reverse of
         * sendWithContext, and with no parameters. Each sink gets its own decoded event name.
         */
        public static void reportVideoEnter(Context context) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
            EventTracker.trackEvent(context, StringDecoder.decode(new byte[]{}));
        }

        /**
         * index is a zero-based list position and is shifted by one before sending, so the first
         * item reports "1". The id comes from the videoId() method rather than a field.
         */
        public static void reportUgcVideoShow(BangumiUgcVideo ugcVideo, int index) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), ugcVideo.title, "avid", String.valueOf(ugcVideo.videoId()), "pos", String.valueOf(index + 1));
        }

        /**
         * Same one-based shift as the UGC variant: index 4 sends "5". The id is read from the aid
         * field. An index of Integer.MAX_VALUE would wrap to a negative position.
         */
        public static void reportVideoShow(BangumiVideo video, int index) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), video.title, "avid", String.valueOf(video.aid), "pos", String.valueOf(index + 1));
        }

        /**
         * Three pairs. The last value is String.valueOf(brief.isAuto), not a 1/0 mapping.
         */
        public static void reportVideoBriefShow(BangumiBrief brief) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), brief.title, StringDecoder.decode(new byte[]{}), brief.seasonId, StringDecoder.decode(new byte[]{}), String.valueOf(brief.isAuto));
        }

        /**
         * The two sinks get different payloads. Analytics gets title, season id and the constant
         * "2" under "from". The tracker gets title, season id, mWid converted to text behind an
         * empty key, and isAuto.
         */
        public static void reportVideoBriefPlay(Context context, BangumiBrief brief) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), brief.title, StringDecoder.decode(new byte[]{}), brief.seasonId, "from", "2");
            EventTracker.trackEventParams(context, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), brief.title, StringDecoder.decode(new byte[]{}), brief.seasonId, "", String.valueOf(brief.mWid), StringDecoder.decode(new byte[]{}), String.valueOf(brief.isAuto));
        }

        /**
         * Same segment layout as RecommendReport.reportRecommendShow, with isAuto mapped to "1" or
         * "0" in segment5.
         */
        public static void reportVideoRecommendShow(BangumiRecommend recommend) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment5(String.valueOf(recommend.isAuto ? 1 : 0))
                    .setSegment6(recommend.title)
                    .build());
        }

        /**
         * Analytics-only banner impression, with the link under "url" and no position.
         */
        public static void reportVideoBannerShow(BangumiBanner banner) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), banner.title, "url", banner.link);
        }

        /**
         * Like reportVideoBannerShow, with the caller's pos added unshifted under "pos".
         */
        public static void reportVideoBannerShowAt(BangumiBanner banner, int pos) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), banner.title, "url", banner.link, "pos", String.valueOf(pos));
        }

        /**
         * Share, comment and collect all use the two-segment form with no item fields attached.
         */
        public static void reportVideoShare() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportVideoComment() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportVideoCollect() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        /**
         * Segment5 is the constant "1" and the banner title fills segment6. No position is
         * included.
         */
        public static void reportVideoBannerClick(BangumiBanner banner) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment5("1")
                    .setSegment6(banner.title)
                    .build());
        }

        /**
         * Same as reportVideoBannerClick plus the caller's pos in segment4, unshifted.
         */
        public static void reportVideoBannerClickAt(BangumiBanner banner, int pos) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment4(String.valueOf(pos))
                    .setSegment5("1")
                    .setSegment6(banner.title)
                    .build());
        }

        /**
         * Analytics only. tag is the caller's string and is sent as the last value, with no isAuto
         * or wid attached.
         */
        public static void reportVideoRecommendPlay(BangumiRecommend recommend, String tag) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), recommend.title, "url", recommend.link, "", String.valueOf(recommend.id), StringDecoder.decode(new byte[]{}), tag);
        }

        /**
         * Carries season id, the String.valueOf form of isAuto and the title, in the same layout
         * as the home-page brief follow.
         */
        public static void reportVideoBriefTap(BangumiBrief brief) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment3(brief.seasonId)
                    .setSegment5(String.valueOf(brief.isAuto))
                    .setSegment6(brief.title)
                    .build());
        }

        public static void reportVideoRefresh() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        /**
         * Same layout as reportVideoBriefTap with its own decoded segment values.
         */
        public static void reportVideoBriefFollow(BangumiBrief brief) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment3(brief.seasonId)
                    .setSegment5(String.valueOf(brief.isAuto))
                    .setSegment6(brief.title)
                    .build());
        }

        public static void reportVideoScroll() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        /**
         * Single-segment index report, matching the home and timeline entry reports.
         */
        public static void reportVideoTabEnter() {
            sendBuilt(new BangumiUrlParams.IndexUrlParams.IndexUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportVideoTabExit() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportVideoClose() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Reports for the season-update list. The entry uses an index builder, impressions and counts
     * go to Analytics, and taps go through a list builder.
     */
    public static class SeasonUpdateReport {

        public static final String PAGE_UPDATE = StringDecoder.decode(new byte[]{});

        public static void reportUpdateOpen() {
            sendBuilt(new BangumiUrlParams.IndexUrlParams.IndexUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).build());
        }

        /**
         * season.mHasNew is converted with String.valueOf and sent under the literal key "new".
         */
        public static void reportUpdateShow(BiliBangumiSeason season) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), season.mTitle, StringDecoder.decode(new byte[]{}), season.mSeasonId, "new",
                    String.valueOf(season.mHasNew));
        }

        /**
         * from is the caller's integer, sent as text under the literal key "from".
         */
        public static void reportUpdateFrom(int from) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), "from", String.valueOf(from));
        }

        /**
         * count is sent as a decimal string; zero and negative values pass through unchanged.
         */
        public static void reportUpdateCount(int count) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), String.valueOf(count));
        }

        /**
         * Segment5 is the constant "0" and segment4 is left unset.
         */
        public static void reportUpdateTap(BiliBangumiSeason season) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment3(season.mSeasonId)
                    .setSegment5("0")
                    .setSegment6(season.mTitle)
                    .build());
        }
    }

    /**
     * Season detail page reports. This is the largest group, mixing bare events, flag and sort
     * impressions, dual-sink play reports and builder-based taps.
     */
    public static class SeasonReport {

        public static final String PAGE_SEASON = StringDecoder.decode(new byte[]{});

        public static void reportSeasonOpen() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportSeasonClose() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportSeasonFollow() {
            sendBuilt(new BangumiUrlParams.IndexUrlParams.IndexUrlBuilder().setSegment1(StringDecoder.decode(new byte[]{})).build());
        }

        public static void reportSeasonUnfollow() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportSeasonShare() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportSeasonComment() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportSeasonRate() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportSeasonCollect() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportSeasonDownload() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        /**
         * Sends exactly one of two events. The return after the expanded branch stops the
         * collapsed event from firing as well.
         */
        public static void reportSeasonFlagToggle(boolean isExpanded) {
            if (isExpanded) {
                Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
                return;
            }
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportSeasonFlagShow(boolean isExpanded) {
            // Unlike the toggle, this carries the state as a "1" or "0" value on one event.
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), isExpanded ? "1" : "0");
        }

        /**
         * index is sent unshifted, alongside the caller's sort string.
         */
        public static void reportSeasonSortShow(String sort, int index) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), sort, StringDecoder.decode(new byte[]{}), String.valueOf(index));
        }

        /**
         * Same layout as reportSeasonSortShow under its own decoded event name.
         */
        public static void reportSeasonSortTap(String sort, int index) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), sort, StringDecoder.decode(new byte[]{}), String.valueOf(index));
        }


        /**
         * Caller-supplied item and value strings are sent as two values under decoded keys, with
         * no checks.
         */
        public static void reportSeasonItemShow(String item, String value) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), item, StringDecoder.decode(new byte[]{}), value);
        }


        public static void reportSeasonBannerShow(BangumiBanner banner) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), banner.title, "url", banner.link);
        }

        /**
         * Only segment1, segment2 and the banner title are set; no season id or position is
         * included.
         */
        public static void reportSeasonBannerClick(BangumiBanner banner) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment6(banner.title)
                    .build());
        }

        public static void reportSeasonInfoShow(BiliBangumiSeason season) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), season.mTitle, StringDecoder.decode(new byte[]{}), season.mSeasonId);
        }

        /**
         * Carries season id and title but, unlike the brief taps, no segment5.
         */
        public static void reportSeasonInfoTap(BiliBangumiSeason season) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment3(season.mSeasonId)
                    .setSegment6(season.mTitle)
                    .build());
        }

        public static void reportSeasonReviewShow(RecommendReview review) {
            // This ListUrlBuilder gets two decoded values through its constructor instead of the
            // segment setters. The review id goes into segment12, which no other method here sets.
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .setSegment12(String.valueOf(review.reviewId))
                    .build());
        }

        public static void reportSeasonRecommendShow(int type, BangumiRecommend recommend) {
            // Default action, kept for any type other than 0 or 1; for example, type 2 reports
            // this value.
            String action = StringDecoder.decode(new byte[]{});
            if (type == 0) {
                action = StringDecoder.decode(new byte[]{});
            } else if (type == 1) {
                action = StringDecoder.decode(new byte[]{});
            }
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(action)
                    .setSegment5(String.valueOf(recommend.isAuto ? 1 : 0))
                    .setSegment6(recommend.title)
                    .build());
        }

        public static void reportSeasonBriefPlay(Context context, BangumiBrief brief, boolean flag) {
            // flag selects one of two event sets. Each branch sends to Analytics and then the
            // tracker, and the return keeps the second pair from also being sent. Both branches
            // send "0" as their last Analytics value regardless of flag.
            if (flag) {
                Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), brief.title, StringDecoder.decode(new byte[]{}), brief.seasonId, StringDecoder.decode(new byte[]{}), "0");
                EventTracker.trackEventParams(context, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), brief.title, StringDecoder.decode(new byte[]{}), brief.seasonId, "", String.valueOf(brief.mWid), StringDecoder.decode(new byte[]{}), String.valueOf(brief.isAuto));
                return;
            }
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), brief.title, StringDecoder.decode(new byte[]{}), brief.seasonId, StringDecoder.decode(new byte[]{}), "0");
            EventTracker.trackEventParams(context, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), brief.title, StringDecoder.decode(new byte[]{}), brief.seasonId, "", String.valueOf(brief.mWid), StringDecoder.decode(new byte[]{}), String.valueOf(brief.isAuto));
        }

        public static void reportSeasonRecommendClick(Context context, BangumiRecommend recommend) {
            // After the title the order is "url" and link, then wid, then id. reportRecommendClick
            // puts id before wid and the link last.
            sendWithContext(context, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), recommend.title, "url", recommend.link, "", recommend.wid, "", String.valueOf(recommend.id));
        }

        public static void reportSeasonRecommendPlay(Context context, BangumiRecommend recommend, boolean flag) {
            // The two sinks record different flags. Analytics gets the caller's flag as "1" or
            // "0". The tracker gets recommend.isAuto as "1" or "0" and also the wid, which the
            // Analytics call leaves out.
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), recommend.title, "url", recommend.link, "", String.valueOf(recommend.id), StringDecoder.decode(new byte[]{}), flag ? "1" : "0");
            EventTracker.trackEventParams(context, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), recommend.title, "url", recommend.link, "", String.valueOf(recommend.id), "", recommend.wid, StringDecoder.decode(new byte[]{}), recommend.isAuto ? "1" : "0");
        }

        /**
         * Follow report for a brief seen on the season page, with season id, the String.valueOf
         * form of isAuto and the title.
         */
        public static void reportSeasonBriefFollow(BangumiBrief brief) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment3(brief.seasonId)
                    .setSegment5(String.valueOf(brief.isAuto))
                    .setSegment6(brief.title)
                    .build());
        }

        /**
         * Same layout as reportSeasonBriefFollow with its own decoded segment values.
         */
        public static void reportSeasonBriefTap(BangumiBrief brief) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment3(brief.seasonId)
                    .setSegment5(String.valueOf(brief.isAuto))
                    .setSegment6(brief.title)
                    .build());
        }

        public static void reportSeasonScroll() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportSeasonEnter() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportSeasonExit() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportSeasonRefresh() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportSeasonTypeShow(String type) {
            // The explicit String[] is equivalent to passing "type" and type as varargs; type is
            // sent as given.
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), new String[]{"type", type});
        }

        public static void reportSeasonPlay() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportSeasonPause() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportSeasonStop() {
            // Uses the constructor form with no setter calls, so only the two constructor values
            // are supplied to the builder before build().
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportSeasonReview() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }
    }


    /**
     * Category screen reports, including its own timeline, filter, rank, search and follow actions
     * and the filter-selection payloads.
     */
    public static class CategoryReport {

        /**
         * Category page names, decoded once at class initialization.
         */
        public static final String PAGE_CATEGORY = StringDecoder.decode(new byte[]{});
        public static final String PAGE_CATEGORY_INDEX = StringDecoder.decode(new byte[]{});
        public static final String PAGE_CATEGORY_RESULT = StringDecoder.decode(new byte[]{});


        public static void reportCategoryOpen() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportCategoryClose() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportCategoryRefresh() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        public static void reportCategoryScroll() {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}));
        }

        /**
         * These timeline-named methods belong to the category group and are separate from
         * TimelineReport. Each sends a single-segment IndexUrlBuilder report.
         */
        public static void reportTimelineEnter() {
            sendBuilt(new BangumiUrlParams.IndexUrlParams.IndexUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportTimelineExit() {
            sendBuilt(new BangumiUrlParams.IndexUrlParams.IndexUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportTimelineTap() {
            sendBuilt(new BangumiUrlParams.IndexUrlParams.IndexUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .build());

        }

        /**
         * The filter, rank, search and follow actions from here on use the two-segment
         * ListUrlBuilder form with no item data.
         */
        public static void reportFilterOpen() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportFilterApply() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportFilterReset() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportFilterClose() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportRankOpen() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportRankTap() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportRankScroll() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportSearchOpen() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportSearchTap() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportSearchClose() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }


        public static void reportFollowOpen() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportFollowTap() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportFollowScroll() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void reportFollowClose() {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .build());
        }

        /**
         * Sends five separate events: one each for the type, area, year and sort filters, and a
         * fifth for the combined length and status value. Each has an empty third value and puts
         * the filter value under "item".
         */
        public static void reportFilterSelection(FilterSelection selection) {
            // Any exception, such as a NullPointerException from a null filter group or value,
            // goes to ErrorReporter instead of the caller. Events already sent stay sent and the
            // remaining ones are skipped.
            try {
                Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "", "item", selection.types.value);
                Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "", "item", selection.areas.value);
                Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "", "item", selection.years.value);
                Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "", "item", selection.sorts.value);
                // length and status filters are reported together as one item
                String paid = "";
                // For example, lengths "x" and statuses "y" give "xy". With lengths empty the
                // result is just "y", and with both empty an empty value is still reported.
                if (!selection.lengths.value.equals("")) {
                    paid = selection.lengths.value + "";
                }
                if (!selection.statuses.value.equals("")) {
                    paid = paid + selection.statuses.value;
                }
                Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), "", "item", paid);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        /**
         * Sends the caller's key and value as two values, the value under "item", to Analytics
         * only.
         */
        public static void reportCategoryItem(String key, String value) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), key, "item", value);
        }

        /**
         * Segment5 is "0", and the season id and title come from the category item. A null item
         * throws before sendBuilt.
         */
        public static void reportCategoryBangumiTap(BangumiCategoryIndex.Bangumi item) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment3(item.seasonId)
                    .setSegment5(String.valueOf(0))
                    .setSegment6(item.title)
                    .build());
        }

        public static void reportCategoryBangumiFollow(BangumiCategoryIndex.Bangumi item) {
            sendBuilt(new BangumiUrlParams.ListUrlParams.ListUrlBuilder()
                    .setSegment1(StringDecoder.decode(new byte[]{}))
                    .setSegment2(StringDecoder.decode(new byte[]{}))
                    .setSegment3(item.seasonId)
                    .setSegment5(String.valueOf(0))
                    .setSegment6(item.title)
                    .build());
        }

        /**
         * pos is zero-based and reported plus one, so pos 0 sends "1". order is sent as given, and
         * orderType is sent as a decimal string under "sort".
         */
        public static void reportCategoryItemClick(BangumiCategoryIndex.Bangumi item, int pos, String order, int orderType, FilterSelection selection) {
            String paid = "";
            // The combined filter value is computed before the single report call. An exception in
            // that step, such as from a null selection or filter value, therefore means nothing is
            // sent, and the error goes to ErrorReporter.
            try {
                // length and status filters are reported together as one value
                if (!selection.lengths.value.equals("")) {
                    paid = selection.lengths.value + "";
                }
                if (!selection.statuses.value.equals("")) {
                    paid = paid + selection.statuses.value;
                }
                // Ten key/value pairs in one event, in this order: title, season id, order, sort
                // type, one-based position, then the type, area, year and sort filter values, and
                // finally the combined length/status string.
                Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), item.title, StringDecoder.decode(new byte[]{}), item.seasonId, StringDecoder.decode(new byte[]{}), order, "sort", String.valueOf(orderType), "pos", String.valueOf(pos + 1), "type", selection.types.value, StringDecoder.decode(new byte[]{}), selection.areas.value, StringDecoder.decode(new byte[]{}), selection.years.value, StringDecoder.decode(new byte[]{}), selection.sorts.value, StringDecoder.decode(new byte[]{}), paid);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        /**
         * key is sent as a value and value as a decimal string under "sort", to Analytics only.
         */
        public static void reportCategorySort(String key, int value) {
            Analytics.reportEvent(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), key, "sort", String.valueOf(value));
        }
    }


}
