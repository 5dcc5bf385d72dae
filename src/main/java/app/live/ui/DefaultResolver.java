package app.live.ui;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resource.MediaResource;

/** The end of a resolve chain: asks the play url API, through the resolver the media's source calls for. */
public class DefaultResolver implements Resolver {
    @Override
    public MediaResource resolve(Resolver.ResolveParams chain) throws ResolveException, InterruptedException {
        ResolveMediaResourceParams params = chain.getParams();
        return ResolverFactory2.resolverFor(params.getFrom()).resolveMediaResource(chain.getContext(), params,
                ClientInfo2.getInstance(chain.getContext()), chain.getTrace(), chain.getExtra());
    }
}
