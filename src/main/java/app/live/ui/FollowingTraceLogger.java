/*
 * Funnels every trace method into log, which hands the event id and the fields to
 * Analytics4.report. The other names are only aliases for log. The card variants turn a following
 * card into a fixed list of seven fields before logging it.
 */
package app.live.ui;

import com.bilibili.bilibililive.followingcard.api.entity.FollowingCard;

/** Following-feed tracing: each event (its id and its fields) goes to the stats SDK. */
public final class FollowingTraceLogger {

    private FollowingTraceLogger() {
    }

    public static void log(String eventId, String... fields) {
        Analytics4.report(eventId, fields);
    }

    public static void logAction(String eventId, String... fields) {
        log(eventId, fields);
    }

    public static void trace(String eventId, String... fields) {
        log(eventId, fields);
    }

    public static void traceEvent(String eventId, String... fields) {
        log(eventId, fields);
    }

    public static void tracePage(String eventId, String... fields) {
        log(eventId, fields);
    }

    public static void reportEvent(String eventId, String... fields) {
        log(eventId, fields);
    }

    /** The card's own trace fields, in the order the explicit calls give them. */
    public static void logCard(String eventId, FollowingCard<?> card) {
        // A null card is still reported, with the event id alone and no fields.
        if (card == null) {
            log(eventId);
            return;
        }
        // The numeric ids are turned into text with String.valueOf, so all seven fields are
        // strings.
        log(eventId, TraceTypeMapper.map(card.getOriginalType()), card.getTraceTitle(), String.valueOf(card.getBusinessId()),
                card.traceDynamicType(), String.valueOf(card.getDynamicId()), card.traceMark(), card.traceMsg());
    }

    public static void traceCard(String eventId, FollowingCard<?> card) {
        logCard(eventId, card);
    }

    public static void reportCardEvent(String eventId, FollowingCard<?> card) {
        logCard(eventId, card);
    }
}
