package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.VideoViewParams;

/** Makes the player core's media source for a video: it answers the media to play for the playback's parameters. */
public interface CoreFactory {
    MediaSource create(Context context, VideoViewParams params);

    interface MediaSource {
        MediaResource resolve(Context context, PlayerParams params, int retries) throws ResolveException;
    }
}
