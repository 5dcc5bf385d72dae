package app.live.ui;

/** A danmaku of text alone, made from a room message that has text to show. */
public class TextMessage extends DanmakuItem {
}
