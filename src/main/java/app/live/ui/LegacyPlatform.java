package app.live.ui;

/** The implementation below API 12. */
class LegacyPlatform implements PlatformHolder.Platform {
}
