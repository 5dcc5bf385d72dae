package app.live.ui;

/** The implementation for API 12 and up. */
class HoneycombPlatform implements PlatformHolder.Platform {
}
