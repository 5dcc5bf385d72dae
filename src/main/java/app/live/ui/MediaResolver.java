/*
 * Runs media resolution through chains of handlers configured by Builder. Each call builds a fresh
 * list of the registered resolvers or extractors with a default handler appended last, and starts
 * a task at index 0 with the application context, the params and an optional hint from the
 * provider; the task's resume drives the chain and returns the result. resolveIndex runs the same
 * chain as resolve and only extracts the play index.
 */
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

    private final List<Extractor> extractors;
    private final List<Resolver> resolvers;
    private final HintProvider provider;

    private MediaResolver(Builder builder) {
        // These are the Builder's own lists, not copies, so handlers added to the Builder after
        // build still reach this resolver.
        extractors = builder.extractors;
        resolvers = builder.resolvers;
        provider = builder.provider;
    }

    private List<Extractor> buildExtractors() {
        // Copied before appending so the fallback is added per call and never accumulates in the
        // shared list; with two registered extractors the chain has three entries and
        // FallbackExtractor runs last.
        List<Extractor> resolverList = new ArrayList<>(extractors);
        resolverList.add(new FallbackExtractor());
        return resolverList;
    }

    private List<Resolver> buildResolvers() {
        List<Resolver> resolverList = new ArrayList<>(resolvers);
        resolverList.add(new DelegatingResolver(new DefaultResolver()));
        return resolverList;
    }

    private MediaProvider createProvider() {
        // With no HintProvider the task receives a null hint.
        return provider != null ? provider.getHint() : null;
    }

    public MediaResource resolve(Context context, ResolveMediaResourceParams params, ResolveResourceExtra resourceExtra) throws ResolveException, InterruptedException {
        ResolveTask resolveChain = new ResolveTask(0, buildResolvers(), context.getApplicationContext(),
                params, createProvider(), resourceExtra);
        return resolveChain.resume();
    }

    public Segment resolveSegment(Context context, SegmentParams playParams) throws ResolveException {
        SegmentTask segmentChain = new SegmentTask(0, buildExtractors(), context.getApplicationContext(), playParams);
        return segmentChain.resume();
    }

    public PlayIndex resolveIndex(Context context, ResolveMediaResourceParams params, ResolveResourceExtra resourceExtra) throws ResolveException, InterruptedException {
        ResolveTask resolveChain = new ResolveTask(0, buildResolvers(), context.getApplicationContext(),
                params, createProvider(), resourceExtra);
        MediaResource mediaResource = resolveChain.resume();
        // A chain that ends without a resource yields null rather than an exception.
        if (mediaResource != null) {
            return mediaResource.getPlayIndex();
        }
        return null;
    }

    public static final class Builder {
        private List<Resolver> resolvers = new ArrayList<>();
        private List<Extractor> extractors = new ArrayList<>();
        private HintProvider provider = null;

        public Builder() {
        }

        public Builder(HintProvider hintProvider) {
            this.provider = hintProvider;
        }

        public Builder addResolver(Resolver resolver) {
            // Null handlers are ignored so the chain never holds a null entry.
            if (resolver != null) {
                resolvers.add(resolver);
            }
            return this;
        }

        public Builder addExtractor(Extractor extractor) {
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
