package app.live.ui;

import android.support.v4.media.MediaMetadataCompat;

/**
 * What a background player tells the playback host and what the host asks of the player. Each
 * implementer answers the calls its own player knows; the rest do nothing.
 */
public interface PlayerCallback {

    default void play() {
    }

    default void play(MediaMetadataCompat metadata) {
    }

    default void pause() {
    }

    default void pause(boolean needNotifyState) {
    }

    default void stop(boolean animation) {
    }

    default void stopPlayback() {
    }

    default void skipPrevious() {
    }

    default void onBind() {
    }

    default void release() {
    }

    default boolean isPlaying() {
        return false;
    }

    default void setState(int state) {
    }

    default void setPlaybackState(int state) {
    }

    default void setStateListener(StateListener listener) {
    }

    default void setStatusListener(StateListener listener) {
    }

    default void refreshControls() {
    }

    default void updatePlaybackState() {
    }

    default void onMetadataChanged(MediaMetadataCompat metadata) {
    }

    default void onStateChanged(int state) {
    }

    default void onCompleted() {
    }

    default void onPreparing() {
    }

    default void onPaused() {
    }

    default void onTrackChanged() {
    }

    /** The danmaku player is ready to show items. */
    default void onPrepared() {
    }

    /** The danmaku player showed an item. */
    default void onDanmakuShown(DanmakuItem danmaku) {
    }

    /** The danmaku player draws a frame. */
    default void onUpdate(DrawingCallback callback) {
    }

    /** The danmaku player ran out of items. */
    default void onFinished() {
    }

    /** What the playback host hears from the player: its state, what plays, and how to show it. */
    interface StateListener {
        void onStateChanged(int state);

        void onMetadataChanged(MediaMetadataCompat metadata);

        void onStyleChanged(NotificationStyle style);
    }
}
