package app.live.ui;

import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resolver.params.ResolveResourceExtra;
import com.bilibili.lib.media.resource.MediaResource;

import java.util.Locale;

public class ResolveRequest implements ResolveCache.Request {
    private Resolver resolver;
    private Resolver.ResolveParams chain;

    private ResolveRequest(Resolver resolver, Resolver.ResolveParams chain) {
        this.resolver = resolver;
        this.chain = chain;
    }

    public static ResolveRequest of(Resolver resolver, Resolver.ResolveParams chain) {
        return new ResolveRequest(resolver, chain);
    }

    @Override
    public boolean shouldUseCache() {
        ResolveMediaResourceParams params = chain.getParams();
        if (StringDecoder.decode(new byte[]{}).equalsIgnoreCase(params.a())) {
            return false;
        }
        return true;
    }

    public boolean isResourceValid(MediaResource resource) {
        return resource.c();
    }

    @Override
    public boolean accept(Object o) {
        return isResourceValid((MediaResource) o);
    }

    @Override
    public Object getKey() {
        return buildKey();
    }

    public Resolver getResolver() {
        return resolver;
    }

    public Resolver.ResolveParams getChain() {
        return chain;
    }

    public String buildKey() {
        ResolveMediaResourceParams params = chain.getParams();
        ResolveResourceExtra extra = chain.getExtra();
        String key = params.b() + params.a() + params.d();
        String paramsKey = "";
        try {
            key = params.f();
            paramsKey = extra.h();
        } catch (Exception ignore) {
        }
        return String.format(Locale.US, StringDecoder.decode(new byte[]{}), key, paramsKey);
    }
}
