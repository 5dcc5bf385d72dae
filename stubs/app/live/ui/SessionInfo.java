/* Part of the player session tracker stand-in (see PlayerSessionTracker): what one playback session reports. */
package app.live.ui;

public class SessionInfo {
    public String sessionId;
    public String step;
    public String url;
    public long positionMs;
}
