package app.live.ui;

/** A special (gift, notice) danmaku item as the danmaku feeds hand it to the overlay. */
public class SpecialDanmaku {
}
