package app.live.ui;

/**
 * Ad SDK stand-in (ad services are not rebuilt): hears an ad card's events.
 */
interface AdEventListener {
    void onRelease();

    void onAdEvent(String event, Object... args);
}
