/* Part of the player session tracker stand-in: the policy of PlayerSessionTracker under the names PlayerStatsTracker's users give it. */
package app.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public interface PlayerStatsCallback extends PlaybackPolicy {
    boolean isFreeDataPlayback(Context context, PlayerParams params, long positionMs);

    void onStatsEvent(@NonNull PlayerStatsEvent event);

    @Override
    default boolean shouldUseFreeData(Context context, PlayerParams params, long positionMs) {
        return isFreeDataPlayback(context, params, positionMs);
    }

    @Override
    default void onSessionInfo(@NonNull SessionInfo info) {
        onStatsEvent(PlayerStatsEvent.of(info));
    }
}
