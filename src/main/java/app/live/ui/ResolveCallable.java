/*
 * Wraps a request's resolver and chain as a Callable so resolution can run on an executor; call
 * simply delegates to resolve.
 */
package app.live.ui;

import com.bilibili.lib.media.resource.MediaResource;

import java.util.concurrent.Callable;

public class ResolveCallable implements Callable {
    private Resolver resolver;
    private Resolver.ResolveParams chain;

    public ResolveCallable(ResolveRequest request) {
        this.resolver = request.getResolver();
        this.chain = request.getChain();
    }

    public MediaResource resolve() throws Exception {
        try {
            return resolver.resolve(chain);
        } finally {
            // Cleared after the first attempt, success or failure, so a second call hands null to
            // the resolver.
            chain = null;
        }
    }

    @Override
    public Object call() throws Exception {
        return resolve();
    }
}
