package app.live.ui;

/** Part of the network client stand-in: the session the client's settings hold (the router factory the start installs). */
public interface Session {
}
