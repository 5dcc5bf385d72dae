package app.live.ui;

import android.content.Context;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/** Where a player loads a playback's danmaku from; preloadSource loads them even on a metered network. */
public interface PlaySource {
    DanmakuSource loadDanmaku(Context context, PlayerParams params, boolean preloadSource);
}
