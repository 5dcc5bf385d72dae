package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resolver.params.ResolveResourceExtra;
import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.Segment;

import java.util.ArrayList;
import java.util.List;

public class MediaResolver {

    private final List<SegmentResolver> extractors;
    private final List<MediaResolver2> resolvers;
    private final HintProvider provider;

    private MediaResolver(Builder builder) {
        extractors = builder.extractors;
        resolvers = builder.resolvers;
        provider = builder.provider;
    }

    private List<SegmentResolver> buildExtractors() {
        List<SegmentResolver> resolverList = new ArrayList<>(extractors);
        resolverList.add(new FallbackExtractor());
        return resolverList;
    }

    private List<MediaResolver2> buildResolvers() {
        List<MediaResolver2> resolverList = new ArrayList<>(resolvers);
        resolverList.add(new DelegatingResolver(new DefaultResolver()));
        return resolverList;
    }

    private ResolveTrace createProvider() {
        return provider != null ? provider.getHint() : null;
    }

    public MediaResource resolve(Context context, ResolveMediaResourceParams params, ResolveResourceExtra resourceExtra) throws ResolveException, InterruptedException {
        DefaultResolveChain resolveChain = new DefaultResolveChain(0, buildResolvers(), context.getApplicationContext(),
                params, createProvider(), resourceExtra);
        return resolveChain.resume();
    }

    public Segment resolveSegment(Context context, PlayParams playParams) throws ResolveException {
        DefaultSegmentChain segmentChain = new DefaultSegmentChain(0, buildExtractors(), context.getApplicationContext(), playParams);
        return segmentChain.resume();
    }

    public PlayIndex resolveIndex(Context context, ResolveMediaResourceParams params, ResolveResourceExtra resourceExtra) throws ResolveException, InterruptedException {
        DefaultResolveChain resolveChain = new DefaultResolveChain(0, buildResolvers(), context.getApplicationContext(),
                params, createProvider(), resourceExtra);
        MediaResource mediaResource = resolveChain.resume();
        if (mediaResource != null) {
            return mediaResource.getPlayIndex();
        }
        return null;
    }

    public static final class Builder {
        private List<MediaResolver2> resolvers = new ArrayList<>();
        private List<SegmentResolver> extractors = new ArrayList<>();
        private HintProvider provider = null;

        public Builder() {
        }

        public Builder(HintProvider hintProvider) {
            this.provider = hintProvider;
        }

        public Builder addResolver(MediaResolver2 resolver) {
            if (resolver != null) {
                resolvers.add(resolver);
            }
            return this;
        }

        public Builder addExtractor(SegmentResolver extractor) {
            if (extractor != null) {
                extractors.add(extractor);
            }
            return this;
        }

        public Builder setProvider(HintProvider provider) {
            this.provider = provider;
            return this;
        }

        public MediaResolver build() {
            return new MediaResolver(this);
        }
    }
}
