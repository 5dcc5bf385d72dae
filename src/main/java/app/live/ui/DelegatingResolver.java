/*
 * Passes each resolve call, with its chain unchanged, to the resolver given at construction, and
 * returns that resolver's result or lets its exceptions through as they come.
 */
package app.live.ui;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

/** Hands the chain to the resolver it wraps. */
public class DelegatingResolver implements Resolver {
    private final Resolver delegate;

    public DelegatingResolver(Resolver delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaResource resolve(Resolver.ResolveParams chain) throws ResolveException, InterruptedException {
        return delegate.resolve(chain);
    }
}
