/*
 * Returns a new NoOpResolver for every call, ignoring both the context and the request.
 */
package app.live.ui;

import android.content.Context;

/**
 * 创建解析器的工厂
 */
public class ResolverFactory implements ResolverFactoryApi {

    public ResourceResolver2 createResolver(Context context, ResolveRequest2 request) {
        return new NoOpResolver();
    }

}
