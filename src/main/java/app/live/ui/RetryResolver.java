/*
 * Calls the rest of the chain up to maxAttempts times and returns the first non-null resource
 * whose c() is true; a null result or c() false becomes a ResolveException and is retried like a
 * thrown one.
 */
package app.live.ui;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

/**
 * Desc: 服务失败后重试
 */
public class RetryResolver implements Resolver {
    private final int maxAttempts;

    public RetryResolver(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    @Override
    public MediaResource resolve(Resolver.ResolveParams chain) throws ResolveException, InterruptedException {
        for (int i = 0; i < maxAttempts; i++) {
            try {
                MediaResource mr = chain.proceed(chain.getParams(), chain.getTrace(), chain.getExtra());
                if (mr != null && mr.c()) {
                    return mr;
                } else {
                    throw new ResolveException(StringCodec.decode(new byte[]{}));
                }
            } catch (ResolveException e) {
                // With maxAttempts 3, failures at i 0 and 1 are swallowed and the one at i 2 is
                // rethrown; exceptions other than ResolveException are not caught and end the loop
                // at once.
                if (i == (maxAttempts - 1)) {
                    throw e;
                }
            }
        }
        // Reached only when maxAttempts is zero or less, since every pass of the loop otherwise
        // returns or throws.
        return null;
    }
}
