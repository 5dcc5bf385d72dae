/*
 * Rx callback that casts each emitted value to Boolean and hands it to
 * PlaybackTracker.onPauseChanged.
 */
package app.live.ui;

import rx.functions.Action1;

final class PauseAction implements Action1 {
    private final PlaybackTracker tracker;

    PauseAction(PlaybackTracker tracker) {
        this.tracker = tracker;
    }

    public void call(Object paused) {
        tracker.onPauseChanged(Boolean.class.cast(paused));
    }
}
