package app.live.ui;

import android.content.Context;

/** Makes the resolver that runs before a request's media is resolved. */
public interface ResolverFactoryApi {
    ResourceResolver2 createResolver(Context context, ResolveRequest2 request);
}
