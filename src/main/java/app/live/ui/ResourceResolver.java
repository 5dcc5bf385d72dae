/*
 * Resolves a play index through a MediaResolver chain built once from the proxy and HTTPS flags,
 * then resolves single segments through that same chain. resolve reuses the held index until that
 * index reports it needs resolving; otherwise it runs the chain and merges the result into the
 * held index. resolveSegment calls resolve first, so fetching one segment can trigger a full
 * re-resolution.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.Segment;

import java.util.Locale;

import org.json.JSONException;

import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class ResourceResolver implements PlayIndexResolvers.Resolver {

    private static final String SPARE_VALUE = StringDecoder.decode(new byte[]{});

    private final ResolveResourceParams params;
    /**
     * Built once by the constructor; resolve and resolveSegment both run through it.
     */
    private MediaResolver chain;
    private PlayIndex index;
    private boolean useProxy;
    private boolean enableHttps;

    public ResourceResolver(final ResolveResourceParams params, PlayIndex index, boolean useProxy) {
        enableHttps = params.mEnablePlayUrlHttps;
        this.params = params;
        this.index = index;
        this.useProxy = useProxy;
        // Must run after the flags and params are assigned, because createChainBuilder reads all
        // of them.
        this.chain = buildChain();
    }

    private boolean shouldResolve() {
        if (index == null) {
            return true;
        }
        return index.needsResolve();
    }

    private MediaResolver buildChain() {
        final MediaResolver.Builder builder = createChainBuilder();
        return builder.build();
    }

    protected MediaResolver.Builder createChainBuilder() {
        // The order of addResolver calls sets the chain order; NullResolver is always added last,
        // after the optional proxy and HTTPS steps.
        final MediaResolver.Builder builder = new MediaResolver.Builder(new CachedPlayInfoProvider());
        if (useProxy) {
            builder.addResolver(new ParamsResolver(params))
                    .addResolver(new CacheResolver());
        }
        if (enableHttps) {
            builder.addResolver(new UrlFixResolver());
            builder.addExtractor(new SegmentUrlFixer());
        }
        builder.addResolver(new NullResolver(params));
        return builder;
    }

    @Override
    public PlayIndex resolve(Context applicationContext) throws ResolveException {
        if (!shouldResolve()) {
            Logger.info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return index;
        }
        Logger.info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        try {
            MediaResource resource = chain.resolve(applicationContext, params.toResolveParams(), params.toResolveExtra());
            // Merging into the existing object keeps it as the returned instance; a null resource
            // falls to the else branch, which sets index to null even when one was held.
            if (index != null && resource != null) {
                try {
                    index.readFromJson(resource.getPlayIndex().toJson());
                } catch (JSONException e) {
                    // merging failed, take the freshly resolved index instead
                    index = resource.getPlayIndex();
                }
            } else {
                index = resource == null ? null : resource.getPlayIndex();
            }
        } catch (InterruptedException e) {
            // An interrupted resolution is reported and the previous index is returned unchanged.
            ErrorReporter.report(e);
        }
        return index;
    }

    @Override
    public Segment resolveSegment(Context applicationContext, int i) throws ResolveException {
        final PlayIndex playIndex = resolve(applicationContext);
        Segment segment;
        try {
            segment = playIndex.getSegment(i);
        } catch (IndexOutOfBoundsException e) {
            // Turns an out-of-range i into a ResolveException that carries i and
            // playIndex.A.size().
            throw new ResolveException(String.format(Locale.US, StringDecoder.decode(new byte[]{}), i, playIndex.A.size()));
        }
        final SegmentParams playParams = new SegmentParams(playIndex, segment);
        return chain.resolveSegment(applicationContext, playParams);
    }

    @Override
    public String describe() {
        final StringBuilder builder = new StringBuilder();
        // For avid 10, page 2, cid 30, from f and vid v, this yields the chain class name followed
        // by 10-2-30-f-v; the empty appends add nothing.
        builder.append(chain.getClass().getSimpleName());
        if (params != null) {
            builder.append("").append(params.mAvid)
                    .append('-').append("").append(params.mPage)
                    .append('-').append(params.mCid).append('-')
                    .append(params.mFrom).append('-')
                    .append(params.mVid);
        }
        return builder.toString();
    }
}
