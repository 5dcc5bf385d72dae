/*
 * Creates the callable that performs one resolve; the request must be a ResolveRequest, as any
 * other Request type fails the cast.
 */
package app.live.ui;

import com.bilibili.lib.media.resource.MediaResource;

import java.util.concurrent.Callable;

public class ResolveCallableFactory implements ResolveCache.CallableFactory<String, MediaResource> {
    @Override
    public Callable<MediaResource> create(ResolveCache.Request<String, MediaResource> request) {
        return new ResolveCallable((ResolveRequest) request);
    }
}
