/*
 * Adapts any Resolver into a chain step whose work goes through
 * CachingResolver.resolveWithResolver, with the wrapped delegate and the current chain.
 */
package app.live.ui;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

public final class ResolverWrapper implements Resolver {
    private final Resolver delegate;

    public ResolverWrapper(Resolver delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaResource resolve(ResolveParams chain) throws ResolveException, InterruptedException {
        return CachingResolver.resolveWithResolver(delegate, chain);
    }
}
