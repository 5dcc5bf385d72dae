package app.live.ui;

/**
 * How the room's gift banner lays out its lines: the padding, in pixels, around each line's text.
 */
public final class GiftDisplayConfig {
    public static final int PADDING_HORIZONTAL = 12;
    public static final int PADDING_VERTICAL = 4;

    private GiftDisplayConfig() {
    }
}
