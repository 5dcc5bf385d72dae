/*
 * Ends a resolver chain without producing a resource: resolve never calls the chain and always
 * returns null, so callers must handle a null result.
 */
package app.live.ui;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class NullResolver implements Resolver {
    private ResolveResourceParams params;

    public NullResolver(ResolveResourceParams params) {
        this.params = params;
    }

    @Override
    public MediaResource resolve(Resolver.ResolveParams chain) throws ResolveException, InterruptedException {
        return null;
    }
}
