/*
 * Rx callback bound to one tracker and one player. It casts each emitted value to a PlayerState
 * and forwards both to PlaybackTracker.onPlayerStateChanged, which checks the current song for a
 * played report.
 */
package app.live.ui;

import com.bilibili.opd.app.bizcommon.mediaplayer.rx.RxMediaPlayer;

import rx.functions.Action1;

final class PlayerStateAction implements Action1 {
    private final PlaybackTracker tracker;
    private final RxMediaPlayer player;

    PlayerStateAction(PlaybackTracker tracker, RxMediaPlayer player) {
        this.tracker = tracker;
        this.player = player;
    }

    public void call(Object state) {
        tracker.onPlayerStateChanged(player, RxMediaPlayer.PlayerState.class.cast(state));
    }
}
