/*
 * Shared Rx filter that casts each emission to a PlayerState and lets it through only when
 * PlaybackTracker.isPausedState reports PAUSED.
 */
package app.live.ui;

import com.bilibili.opd.app.bizcommon.mediaplayer.rx.RxMediaPlayer;

import rx.functions.Func1;

final class PausedStateFilter implements Func1 {
    static final Func1 instance = new PausedStateFilter();

    private PausedStateFilter() {
    }

    public Object call(Object state) {
        return PlaybackTracker.isPausedState(RxMediaPlayer.PlayerState.class.cast(state));
    }
}
