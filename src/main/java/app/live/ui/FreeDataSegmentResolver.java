/*
 * Extractor stage that resolves a segment through the rest of the chain, then, when the policy
 * reports availability, rewrites the segment's field a. Exceptions during the rewrite are logged
 * and the segment is returned as it stands.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.Segment;

import tv.danmaku.android.log.BLog;

public class FreeDataSegmentResolver implements Extractor {
    private FreeDataConfig config;

    public FreeDataSegmentResolver(FreeDataConfig config) {
        this.config = config;
    }

    @Override
    public Segment resolve(Extractor.SegmentChain chain)
            throws ResolveException {
        Segment seg = chain.proceed(chain.getPlayParams());
        Context ctx = chain.getContext();
        if (config != null && config.isAvailable(ctx)) {
            try {
                String url = seg.a;
                String validUrl = config.rewriteUrl(ctx, url);
                // C is zeroed before the check, so it changes even when the rewrite is rejected.
                chain.getPlayParams().getPlayIndex().C = 0L;
                if (FreeDataHelper2.isFreeDataUrl(ctx, validUrl)) {
                    seg.a = validUrl;
                } else if (!config.isEnabled()) {
                } else {
                    seg.a = "";
                }
            } catch (Exception e) {
                BLog.e(e.getMessage());
                return seg;
            }
        }
        return seg;
    }
}
