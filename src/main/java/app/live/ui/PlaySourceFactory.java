package app.live.ui;

import android.content.Context;

/** Makes the source a player loads a playback's danmaku from. */
public interface PlaySourceFactory {
    PlaySource create(Context context, PlaySourceHost host);
}
