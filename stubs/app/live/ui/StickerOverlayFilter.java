package app.live.ui;

/** Stand-in for the renderer's sticker overlay step: draws nothing. */
public class StickerOverlayFilter implements Filter {
}
