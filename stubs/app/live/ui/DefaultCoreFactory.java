package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.VideoViewParams;

/**
 * Stand-in for the player core's factory (the native player core is not rebuilt): its media source answers the
 * media already resolved into the video's parameters, and refuses when there is none.
 */
public class DefaultCoreFactory implements CoreFactory {
    @Override
    public MediaSource create(Context context, final VideoViewParams videoParams) {
        return new MediaSource() {
            @Override
            public MediaResource resolve(Context context, PlayerParams params, int retries) throws ResolveException {
                MediaResource resource = videoParams.getMediaResource();
                if (resource == null) {
                    throw new ResolveException("no media resolved for " + params.j());
                }
                return resource;
            }
        };
    }
}
