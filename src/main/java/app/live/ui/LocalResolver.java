/*
 * Resolver step that first asks CachingResolver and returns its resource directly. It falls
 * through to the next resolver when none is found, c() is false or d().g() is true, passing
 * params, trace and extra on unchanged.
 */
package app.live.ui;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

public final class LocalResolver implements Resolver {
    public LocalResolver() {
    }

    @Override
    public MediaResource resolve(Resolver.ResolveParams chain) throws ResolveException, InterruptedException {
        MediaResource resource = CachingResolver.resolve(chain);
        if (resource == null || !resource.c() || resource.d().g()) {
            return chain.proceed(chain.getParams(), chain.getTrace(), chain.getExtra());
        }
        return resource;
    }
}
