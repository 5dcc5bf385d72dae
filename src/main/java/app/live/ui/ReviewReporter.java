/*
 * Reports interaction events built from review data (reviews, media, ranking regions, editor
 * topics, banners) to an analytics service. Every method in the nested sender classes does the
 * same four steps: create a ListUrlBuilder from two StringDecoder.decode results or an
 * IndexUrlBuilder from one, fill numbered segments from its arguments, call build, and pass the
 * result to the private reportEvent helper. Integer arguments become text through String.valueOf
 * before they reach a segment, while string fields such as titles, names and keywords go in
 * unchanged. No class here holds state, so the methods can be called in any order; the only shared
 * object is whatever Analytics4.getInstance returns.
 */
package app.live.ui;

import app.live.ui.BangumiUrlParams.IndexUrlParams.IndexUrlBuilder;
import app.live.ui.BangumiUrlParams.ListUrlParams.ListUrlBuilder;
import app.live.ui.BangumiUrlParams.UrlParams;
import com.bilibili.bangumi.api.review.RecommendReview;
import com.bilibili.bangumi.api.review.ReviewAuthor;
import com.bilibili.bangumi.api.review.ReviewIndex;
import com.bilibili.bangumi.api.review.ReviewIndex.ReviewBanner;
import com.bilibili.bangumi.api.review.ReviewIndex.ReviewEditorTopic;
import com.bilibili.bangumi.api.review.ReviewMediaBase;
import com.bilibili.bangumi.api.review.ReviewRankingRegion;

/**
 * Serves only as a container: every nested class is static and every method is static, so callers
 * never need an instance of ReviewReporter or of any sender.
 */
public class ReviewReporter {
    // Hands a built event to the analytics reporter; a null event is ignored.
    private static void reportEvent(UrlParams urlParams) {
        if (urlParams != null) {
            // The reporter is looked up through getInstance on every call rather than kept in a
            // field, so all senders report through whatever instance that accessor returns at the
            // moment of the call.
            Analytics4.getInstance().report(false, urlParams.getPath(), urlParams.getPathParts());
        }
    }

    /**
     * The parameterless methods here add no segments, so their events carry only what the builder
     * constructor arguments supply; sendOneCode is the one method in this group that adds a value
     * of its own.
     */
    public static class StepSender {
        public static void sendOne() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        /**
         * The id is written as decimal text into segment 2 of an index event, so an id of 42
         * becomes "42" and an id of -7 becomes "-7"; no range check is made.
         */
        public static void sendOneCode(int id) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                    .setSegment2(String.valueOf(id))
                    .build());
        }

        public static void sendTwo() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendThree() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendFour() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendFive() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }
    }

    /**
     * Both methods take a tab code and put it into segment 2 of an index event, the same layout
     * StepSender.sendOneCode uses for its id.
     */
    public static class OrderSender {
        public static void sendFirst(int tabCode) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(tabCode))
                            .build());
        }

        public static void sendSecond(int tabCode) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(tabCode))
                            .build());
        }
    }

    public static class TopicSender {
        /**
         * The review must be non-null: reading reviewId from a null reference throws
         * NullPointerException before any builder work or reporting happens.
         */
        public static void sendTopicReview(RecommendReview review) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment12(String.valueOf(review.reviewId))
                            .build());
        }

        /**
         * The topic title is passed into segment 6 exactly as stored, with no String.valueOf
         * conversion, so whatever the field holds reaches the builder unchanged; topic itself must
         * be non-null.
         */
        public static void sendTopicItem(ReviewEditorTopic topic) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment6(topic.title)
                            .build());
        }

        /**
         * Same layout as sendTopicAlt below: the tab code as decimal text in segment 2 of an index
         * event.
         */
        public static void sendTopicCode(int tabCode) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(tabCode))
                            .build());
        }

        public static void sendTopicAlt(int tabCode) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(tabCode))
                            .build());
        }
    }

    public static class RankingSender {
        /**
         * Fills three segments of one list event: rankingCode unchanged in segment 4, the media id
         * as text in segment 7 and the region name in segment 9. Both media and selectedRegion
         * must be non-null, otherwise the field read throws before anything is reported; for a
         * media id of 1001 segment 7 receives "1001".
         */
        public static void sendRanking(ReviewMediaBase media, ReviewRankingRegion selectedRegion, String rankingCode) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment4(rankingCode)
                            .setSegment7(String.valueOf(media.mediaId))
                            .setSegment9(selectedRegion.name)
                            .build());
        }

        /**
         * Writes the region name into segment 9, the same slot sendRanking uses for the selected
         * region, so a region event and a ranking event agree on where that name appears.
         */
        public static void sendRankingRegion(ReviewRankingRegion region) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment9(region.name)
                            .build());
        }

        /**
         * The id goes into segment 2 as decimal text; unlike the other two methods in this group
         * it needs no object argument and so cannot fail on a null reference.
         */
        public static void sendRegion(int id) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(id))
                            .build());
        }
    }

    /**
     * Mixes parameterless events with ones keyed by media id (segment 7), review id (segment 12),
     * title (segment 6) and list position (segment 4).
     */
    public static class AuthorSender {
        public static void sendSee() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendCode(int tabCode) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(tabCode))
                            .build());
        }

        /**
         * Both review and review.media must be non-null, because the media id is read first for
         * segment 7 and the review id second for segment 12; a review with a null media throws at
         * the first read.
         */
        public static void sendReviewSee(RecommendReview review) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment7(String.valueOf(review.media.mediaId))
                            .setSegment12(String.valueOf(review.reviewId))
                            .build());
        }

        /**
         * The event is built without any segment taken from the author argument, so it carries
         * only the constructor values.
         */
        public static void sendAuthor(ReviewAuthor author) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        /**
         * Segment 7 gets the media id as text and segment 6 the media name as stored; media must
         * be non-null.
         */
        public static void sendIndexMedia(ReviewIndex.IndexMedia media) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment7(String.valueOf(media.mediaId))
                            .setSegment6(media.name)
                            .build());
        }

        /**
         * The position integer goes into segment 4, the slot that carries rankingCode in
         * RankingSender.sendRanking, and the banner title goes into segment 6; for position 0 the
         * segment holds "0".
         */
        public static void sendBanner(ReviewBanner banner, int position) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment4(String.valueOf(position))
                            .setSegment6(banner.title)
                            .build());
        }

        /**
         * Same segment layout as sendBanner, with the topic title in segment 6 and the position in
         * segment 4; topic must be non-null.
         */
        public static void sendTopicCard(ReviewEditorTopic topic, int position) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment4(String.valueOf(position))
                            .setSegment6(topic.title)
                            .build());
        }

        /**
         * Only the media id is recorded, in segment 7; sendMediaAlt and sendMediaBack below use
         * the same layout.
         */
        public static void sendMediaSee(ReviewMediaBase media) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment7(String.valueOf(media.mediaId))
                            .build());
        }

        public static void sendAlt() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .build());
        }

        /**
         * Identical segment layout to sendReviewSee: the media id in segment 7 and the review id
         * in segment 12, with the same non-null requirements on review and review.media.
         */
        public static void sendReviewAlt(RecommendReview review) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment7(String.valueOf(review.media.mediaId))
                            .setSegment12(String.valueOf(review.reviewId))
                            .build());
        }

        public static void sendMediaAlt(ReviewMediaBase media) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment7(String.valueOf(media.mediaId))
                            .build());
        }

        /**
         * Parameterless, like sendAlt, sendNextAlt and sendEnd: the event holds only the builder
         * constructor values.
         */
        public static void sendBackAlt() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendMediaBack(ReviewMediaBase media) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment7(String.valueOf(media.mediaId))
                            .build());
        }

        public static void sendNextAlt() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendEnd() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }
    }

    /**
     * Parameterless, tab-code and review or media events, using the same segment slots as
     * AuthorSender: 2 for a tab code, 7 for a media id, 12 for a review id.
     */
    public static class ReviewSender {
        public static void sendView() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        /**
         * The tab code is written as text into segment 2; sendTargetAlt below uses the same
         * layout.
         */
        public static void sendTarget(int tabCode) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                    .setSegment2(String.valueOf(tabCode))
                    .build());
        }

        /**
         * Needs a non-null review with a non-null media; the media id goes into segment 7 and the
         * review id into segment 12.
         */
        public static void sendReviewLink(RecommendReview review) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .setSegment7(String.valueOf(review.media.mediaId))
                    .setSegment12(String.valueOf(review.reviewId))
                    .build());
        }

        public static void sendMediaView(ReviewMediaBase media) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .setSegment7(String.valueOf(media.mediaId))
                    .build());
        }

        public static void sendTargetAlt(int tabCode) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(tabCode))
                            .build());
        }

        /**
         * Same layout and null requirements as sendReviewLink; sendReviewExpose below repeats it
         * again.
         */
        public static void sendReviewTap(RecommendReview review) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment7(String.valueOf(review.media.mediaId))
                            .setSegment12(String.valueOf(review.reviewId))
                            .build());
        }

        public static void sendMediaTap(ReviewMediaBase media) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment7(String.valueOf(media.mediaId))
                            .build());
        }

        /**
         * Last review event in this group, again with the media id in segment 7 and the review id
         * in segment 12.
         */
        public static void sendReviewExpose(RecommendReview review) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment7(String.valueOf(review.media.mediaId))
                            .setSegment12(String.valueOf(review.reviewId))
                            .build());
        }
    }

    /**
     * Index events only: every method in this group uses IndexUrlBuilder and puts its integer code
     * in segment 2.
     */
    public static class MediaSender {
        public static void sendSelect(int id) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(id))
                            .build());
        }

        /**
         * Segment 3 falls back to 0 when mediaBase.param is null, so a media without param reports
         * "0" and one whose param.id is 12 reports "12"; mediaBase itself must still be non-null
         * because its media id is read first for segment 7.
         */
        public static void sendMedia(ReviewMediaBase mediaBase, int tabCode) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(tabCode))
                            .setSegment7(String.valueOf(mediaBase.mediaId))
                            .setSegment3(String.valueOf((mediaBase.param != null) ? mediaBase.param.id : 0))
                            .build());
        }

        /**
         * Same segment layout and the same null fallback for param as sendMedia.
         */
        public static void sendMediaAlt(ReviewMediaBase mediaBase, int tabCode) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(tabCode))
                            .setSegment7(String.valueOf(mediaBase.mediaId))
                            .setSegment3(String.valueOf((mediaBase.param != null) ? mediaBase.param.id : 0))
                            .build());
        }
    }

    /**
     * Package-private, like its methods, so only code in app.live.ui can send these events.
     */
    static class ClickSender {
        /**
         * The keyword string goes into segment 6 exactly as given, with no conversion.
         */
        static void sendKeyword(String keyword) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment6(keyword)
                            .build());
        }

        /**
         * The arguments do not map in parameter order: position goes to segment 2, id to segment 3
         * and order to segment 7. For id 5, order 2, position 1 the segments read "1", "5" and
         * "2".
         */
        static void sendIndexClick(int id, int order, int position) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(position))
                            .setSegment3(String.valueOf(id))
                            .setSegment7(String.valueOf(order))
                            .build());
        }
    }

    /**
     * Mostly parameterless events; sendCount is the only method here that carries a value, in
     * segment 2 of an index event.
     */
    public static class OpenSender {
        public static void sendOpen() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        /**
         * The count is written as decimal text into segment 2, so a count of 0 is still reported
         * as "0".
         */
        public static void sendCount(int count) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(count))
                            .build());
        }

        public static void sendBack() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendShare() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendLike() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendHide() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }
    }

    /**
     * Parameterless list events plus sendCounted, which fills four segments of an index event.
     */
    public static class ListSender {
        public static void sendDefault() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        /**
         * Unlike the three-argument index senders, segment 2 holds the count here and position
         * moves to segment 8; id stays in segment 3 and order in segment 7. For id 5, order 2,
         * position 1, count 10 the segments read "10", "5", "2" and "1".
         */
        public static void sendCounted(int id, int order, int position, int count) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(count))
                            .setSegment3(String.valueOf(id))
                            .setSegment7(String.valueOf(order))
                            .setSegment8(String.valueOf(position))
                            .build());
        }

        public static void sendTab() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendRefresh() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendMore() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        public static void sendClose() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }
    }

    /**
     * Package-private, so sendIndex is reachable only from app.live.ui.
     */
    static class IndexSender {
        /**
         * Same mapping as ClickSender.sendIndexClick: position to segment 2, id to segment 3,
         * order to segment 7.
         */
        static void sendIndex(int id, int order, int position) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(position))
                            .setSegment3(String.valueOf(id))
                            .setSegment7(String.valueOf(order))
                            .build());
        }
    }

    public static class PlaybackSender {
        /**
         * Fills the same four segments as ListSender.sendCounted, with count in segment 2 and
         * position in segment 8, though the setters are called in a different order.
         */
        public static void sendPage(int id, int order, int position, int count) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment3(String.valueOf(id))
                            .setSegment7(String.valueOf(order))
                            .setSegment2(String.valueOf(count))
                            .setSegment8(String.valueOf(position))
                            .build());
        }
    }

    /**
     * Visibility varies by method: sendBegin and sendDetail are public, while the remaining
     * methods are package-private and callable only from app.live.ui.
     */
    public static class DetailSender {
        public static void sendBegin() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        /**
         * List event with id in segment 3 and position in segment 7; sendOffset, sendZoom and
         * sendScroll below use the same layout.
         */
        static void sendPosition(int id, int position) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .setSegment3(String.valueOf(id))
                    .setSegment7(String.valueOf(position))
                    .build());
        }

        /**
         * Index event with the three-argument mapping used by sendIndexClick and sendIndex:
         * position in segment 2, id in segment 3, order in segment 7.
         */
        public static void sendDetail(int id, int order, int position) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(position))
                            .setSegment3(String.valueOf(id))
                            .setSegment7(String.valueOf(order))
                            .build());
        }

        /**
         * The query string goes into segment 6 unchanged, the same slot sendKeyword uses for its
         * keyword.
         */
        static void sendQuery(String query) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .setSegment6(query)
                            .build());
        }

        static void sendReset() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .build());
        }

        static void sendOffset(int id, int position) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .setSegment3(String.valueOf(id))
                    .setSegment7(String.valueOf(position))
                    .build());
        }

        /**
         * Same layout as sendPosition: id as text in segment 3, position as text in segment 7.
         */
        static void sendZoom(int id, int position) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .setSegment3(String.valueOf(id))
                    .setSegment7(String.valueOf(position))
                    .build());
        }

        static void sendScroll(int id, int position) {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                    .setSegment3(String.valueOf(id))
                    .setSegment7(String.valueOf(position))
                    .build());
        }
    }

    /**
     * Parameterless list events around sendTrack, which is the only method here that carries
     * values.
     */
    public static class TrackSender {
        public static void sendStart() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .build());
        }

        /**
         * Uses the shared three-argument index layout: position to segment 2, id to segment 3,
         * order to segment 7; for id 8, order 0, position 3 the segments read "3", "8" and "0".
         */
        public static void sendTrack(int id, int order, int position) {
            reportEvent(
                    new IndexUrlBuilder(StringDecoder.decode(new byte[]{}))
                            .setSegment2(String.valueOf(position))
                            .setSegment3(String.valueOf(id))
                            .setSegment7(String.valueOf(order))
                            .build());
        }

        public static void sendNext() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .build());
        }

        public static void sendPrev() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .build());
        }

        public static void sendSkip() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .build());
        }

        public static void sendPause() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .build());
        }

        public static void sendResume() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .build());
        }

        public static void sendFinish() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .build());
        }

        /**
         * Parameterless like the other TrackSender events apart from sendTrack; the event carries
         * only the constructor values.
         */
        public static void sendExit() {
            reportEvent(
                    new ListUrlBuilder(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}))
                            .build());
        }
    }
}
