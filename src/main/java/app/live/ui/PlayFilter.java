package app.live.ui;

import android.content.Context;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * Checked before the player starts: returns whether playing may go on, reporting its progress meanwhile.
 */
public interface PlayFilter {

    boolean accept(Context context, PlayerParams params, PlayFilterCallback callback);

    interface PlayFilterCallback {
        void onProgress(float progress);
    }
}
