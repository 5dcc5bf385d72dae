/*
 * Passes the request unchanged to the rest of the resolver chain and returns its result, which may
 * be null.
 */
package app.live.ui;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class ParamsResolver implements Resolver {
    private ResolveResourceParams params;

    public ParamsResolver(ResolveResourceParams params) {
        this.params = params;
    }

    @Override
    public MediaResource resolve(Resolver.ResolveParams chain) throws ResolveException, InterruptedException {
        try {
            MediaResource r = chain.proceed(chain.getParams(), chain.getTrace(), chain.getExtra());
            if (r != null) {
                boolean b = r.b;
            }
            return r;
        } catch (Exception e) {
            throw e;
        }
    }
}
