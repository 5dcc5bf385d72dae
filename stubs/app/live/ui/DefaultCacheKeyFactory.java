package app.live.ui;

import com.facebook.imagepipeline.request.ImageRequest;

/** Stand-in for the image library's cache key factory: an encoded image is keyed by its address. */
public class DefaultCacheKeyFactory {
    private static final DefaultCacheKeyFactory INSTANCE = new DefaultCacheKeyFactory();

    public static DefaultCacheKeyFactory getInstance() {
        return INSTANCE;
    }

    public CacheKey getEncodedCacheKey(ImageRequest request, Object callerContext) {
        return new CacheKey(request.getSourceUri().toString());
    }
}
