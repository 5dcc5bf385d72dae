/*
 * Extends the base resolver chain: after the superclass builds it, one FreeDataProvider is shared
 * by an added resolver and an added segment extractor.
 */
package app.live.ui;

import com.bilibili.lib.media.resource.PlayIndex;

import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class MediaResolveTask extends ResourceResolver {

    public MediaResolveTask(ResolveResourceParams resolveParams, PlayIndex playIndex, boolean isOffline) {
        super(resolveParams, playIndex, false);
    }

    @Override
    protected MediaResolver.Builder createChainBuilder() {
        MediaResolver.Builder builder = super.createChainBuilder();
        // A single provider instance is created per chain, so both added stages read the same
        // provider.
        FreeDataProvider freeDataProvider = new FreeDataProvider();
        builder.addResolver(new FreeDataResolver(freeDataProvider));
        builder.addExtractor(new FreeDataSegmentResolver(freeDataProvider));
        return builder;
    }
}
