package app.live.ui;

import android.content.Context;

import tv.danmaku.videoplayer.basic.context.VideoViewParams;

/** Makes the filter that decides whether a playback may start on this device. */
public interface ScalerFactory {
    PlayFilter create(Context context, VideoViewParams config);
}
