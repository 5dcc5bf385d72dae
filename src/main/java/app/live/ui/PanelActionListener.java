/*
 * Callbacks for panel changes: visibility, progress, seek, follow, mode, and sent messages with
 * their item.
 */
package app.live.ui;

public interface PanelActionListener {
    void onVisibilityChanged(int visibility);

    void onProgressChanged(int progress);

    void onSeekChanged(int seek);

    void onFollowToggled(boolean follow);

    void onSendMessage(String message, DanmakuItem item);

    void onModeChanged(int mode);
}
