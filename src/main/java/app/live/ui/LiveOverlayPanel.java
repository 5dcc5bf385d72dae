package app.live.ui;

/**
 * The live player's overlay panel (title, buttons, badges) under the name the live room's code uses:
 * the panel itself is GiftTitleView, with its listener types.
 */
public class LiveOverlayPanel extends GiftTitleView {
}
