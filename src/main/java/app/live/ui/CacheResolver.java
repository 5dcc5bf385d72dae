/*
 * Serves a resource from CachingResolver only when it is non-null, c() is true, d().g() is false
 * and its field c equals the current network type; otherwise the rest of the chain resolves it.
 */
package app.live.ui;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

/**
 * Desc: 播放url的缓存
 */
public class CacheResolver implements Resolver {
    @Override
    public MediaResource resolve(Resolver.ResolveParams chain) throws ResolveException, InterruptedException {
        MediaResource resource = CachingResolver.resolve(chain);
        if (resource != null && resource.c() &&
                !resource.d().g()) {
            if (resource.c == NetworkUtils.getNetworkType(chain.getContext())) {
                return resource;
            }
        }
        return chain.proceed(chain.getParams(), chain.getTrace(), chain.getExtra());
    }
}
