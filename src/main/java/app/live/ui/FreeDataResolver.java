/*
 * Resolver stage that flags the request, lets the rest of the chain build the media resource, then
 * rewrites the main play index URL when the configured policy reports availability. The rewrite is
 * kept only if FreeDataHelper2 accepts the new URL; any exception during it is logged and the
 * resource is returned as the chain produced it.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resolver.params.ResolveResourceExtra;
import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.PlayIndex;
import com.bilibili.lib.media.resource.Segment;

import tv.danmaku.android.log.BLog;

public class FreeDataResolver implements Resolver {
    /**
     * Policy consulted after the chain runs; when null, no rewrite happens.
     */
    private FreeDataConfig resolver;

    public FreeDataResolver(FreeDataConfig config) {
        resolver = config;
    }

    private void applyFreeDataFlag(Context context, ResolveResourceExtra extra) {
        // Both the card order type and network type 2 must hold; the flag is set before proceed()
        // so later stages see it.
        boolean isFreeDataFlow = FreeDataHelper2.isFreeDataCard(context)
                && FreeDataHelper2.isMobileNetwork();
        extra.a(isFreeDataFlow);
    }

    @Override
    public MediaResource resolve(ResolveParams chain) throws ResolveException, InterruptedException {
        applyFreeDataFlag(chain.getContext(), chain.getExtra());
        MediaResource resource = chain.proceed(chain.getParams(), chain.getTrace(), chain.getExtra());
        Context ctx = chain.getContext();
        if (resolver != null && resolver.isAvailable(ctx)) {
            try {
                PlayIndex allIndex = resource.d();
                if (allIndex != null && allIndex.h()) {
                    String url = allIndex.D;
                    String validUrl = resolver.rewriteUrl(
                            ctx, url);
                    // D, entry 0 of A (when index.f() is false) and C are changed together, only
                    // after the rewritten URL passes this check.
                    if (FreeDataHelper2.isFreeDataUrl(ctx, validUrl)) {
                        allIndex.D = validUrl;
                        if (!allIndex.f()) {
                            ((Segment) allIndex.A.get(0)).a = validUrl;
                        }
                        allIndex.C = 0L;
                    }
                }
            } catch (Exception e) {
                BLog.e(e.getMessage());
            }
        }
        return resource;
    }
}
