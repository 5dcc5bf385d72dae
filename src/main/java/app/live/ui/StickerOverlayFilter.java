package app.live.ui;

public class StickerOverlayFilter {
}
