package app.live.ui;

/** A text danmaku item as the screen recorder's danmaku feed hands it to the overlay. */
public class TextDanmaku {
}
