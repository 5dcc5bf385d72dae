/*
 * Contract for a playback controller: attach a view, register state and progress listeners, then
 * play, stop, seek by position and report rate.
 */
package app.live.ui;

import android.support.annotation.RestrictTo;
import android.view.View;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface PlayerController {
    void play();

    void attachView(View view);

    void setStateListener(LifecycleListener listener);

    void setProgressListener(PlaybackProgressListener listener);

    void stop();

    void seekTo(long position);

    float getPlaybackRate();
}
