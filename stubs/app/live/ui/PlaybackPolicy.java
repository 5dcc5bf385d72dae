/* Part of the player session tracker stand-in (see PlayerSessionTracker): what the player tells it, and asks of it. */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public interface PlaybackPolicy {
    void onSessionInfo(@NonNull SessionInfo info);

    boolean shouldUseFreeData(Context context, PlayerParams params, long positionMs);
}
