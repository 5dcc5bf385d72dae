/* Part of the player session tracker stand-in (see PlayerSessionTracker): a session step as PlayerStatsCallback hears it. */
package app.live.ui;

public class PlayerStatsEvent extends SessionInfo {
    static PlayerStatsEvent of(SessionInfo info) {
        PlayerStatsEvent event = new PlayerStatsEvent();
        event.sessionId = info.sessionId;
        event.step = info.step;
        event.url = info.url;
        event.positionMs = info.positionMs;
        return event;
    }
}
