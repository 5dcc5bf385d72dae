package app.live.ui;

/**
 * The live player's info panel (title, online count, lock, danmaku and speak buttons) under the
 * name the live player's code uses: the panel itself is PackageTitleView, with its listener types.
 */
public class PlayerInfoPanel extends PackageTitleView {
}
