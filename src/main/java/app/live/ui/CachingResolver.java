/*
 * Process-wide media-resource cache: a single instance owns a ResourceCache of four entries, each
 * lasting 120000 ms. resolve only reads that cache, while resolveWithResolver runs the given
 * resolver through the cache's deduplicating executor and stores its result; clear empties it.
 * ResourceCache hands out values tagged with whether they came from the cache.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;

import org.json.JSONException;

public class CachingResolver {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private static CachingResolver INSTANCE = new CachingResolver();
    private ResourceCache cache;

    private CachingResolver() {
        cache = new ResourceCache(4, 120000);// 4个，2分钟
    }

    @WorkerThread
    public static MediaResource resolve(@NonNull Resolver.ResolveParams resolveChain) throws ResolveException {
        // Cache lookup only: returns null on a miss, an expired entry or a value the request deems
        // invalid, and never starts a resolve.
        return getInstance().getCache().fromCache(ResolveRequest.of(null, resolveChain));
    }

    @WorkerThread
    public static MediaResource resolveWithResolver(@NonNull Resolver resolver2, @NonNull Resolver.ResolveParams resolveChain) throws ResolveException {
        if (resolver2 instanceof CacheResolver) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}));
        }
        return getInstance().getCache().resolve(ResolveRequest.of(resolver2, resolveChain), new ResolveCallableFactory());
    }

    public static void clear() {
        getInstance().getCache().clear();
        LogUtil.warn(TAG, StringDecoder.decode(new byte[]{}));
    }

    private static CachingResolver getInstance() {
        return INSTANCE;
    }

    public ResourceCache getCache() {
        return cache;
    }

    final static class ResourceCache extends ResolveCache<String, MediaResource> {

        public ResourceCache(final int maxCapacity, final long ttlMillis) {
            super(maxCapacity, ttlMillis);
        }

        @Override
        protected MediaResource adjust(MediaResource value, boolean fromCache) {
            MediaResource newValue = value;
            try {
                MediaResource copy = new MediaResource();
                copy.fromJson(value.toJson());
                newValue = copy;
            } catch (JSONException ignore) {
                // keep the original instance if it cannot be copied
            }
            newValue.fromCache = fromCache;
            return newValue;
        }
    }
}
