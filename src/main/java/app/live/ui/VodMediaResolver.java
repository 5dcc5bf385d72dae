package app.live.ui;

/** Resolves a video on demand: as the video resolver does. */
public class VodMediaResolver extends DashMediaResolver {
}
