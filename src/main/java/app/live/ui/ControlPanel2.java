package app.live.ui;

/**
 * The music player's session: the player it drives, and the steps the notification and the service ask of it.
 */
public interface ControlPanel2 {
    void setCallback(Listener callback);

    PlayerSession getPlayerContext();

    void playNext();

    void playPrevious();

    void setControlsEnabled(boolean enabled);

    /** Whether the player counts as showing; the background playback clears it before stopping. */
    void setActive(boolean active);

    void setHandler(PlayerHandler handler);

    void refresh();

    void release();

    void detach();

    void exit();

    /** The player asks it whether a segment may be loaded on this network. */
    void setSegmentFilterCallback(SegmentFilterCallback callback);

    /** The player asks it for the address of a segment before loading it. */
    void setSegmentUrlCallback(SegmentUrlCallback callback);

    interface SegmentFilterCallback {
        boolean isSegmentAvailable(com.bilibili.lib.media.resource.PlayIndex playIndex, int position);
    }

    interface SegmentUrlCallback {
        String resolveSegmentUrl(int brick, int segIndex);
    }

    /** Told of what the session does. */
    interface Listener {
    }

    interface Callback extends Listener {
    }
}
