package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

import tv.danmaku.videoplayer.basic.context.PlayerParams;
import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;
import tv.danmaku.videoplayer.basic.context.VideoViewParams;

/**
 * Stand-in for the player core's factory (the native player core is not rebuilt): its media source hands the
 * video's resolve parameters on to the program's media resolver chain, which asks the API for the play url.
 */
public class DefaultCoreFactory implements CoreFactory {
    @Override
    public MediaSource create(Context context, final VideoViewParams videoParams) {
        return new MediaSource() {
            @Override
            public MediaResource resolve(Context context, PlayerParams params, int retries) throws ResolveException {
                ResolveResourceParams source = videoParams.g();
                try {
                    return new MediaResolver.Builder().build().resolve(context, source.toResolveParams(), source.toResolveExtra());
                } catch (InterruptedException e) {
                    throw new ResolveException(e);
                }
            }
        };
    }
}
