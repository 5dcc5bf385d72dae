package tv.danmaku.bili.report.startup;

/** Stand-in for the start-up report's kinds of measurement (the report server can't be had). */
public enum TrackType {
    STARTUP
}
