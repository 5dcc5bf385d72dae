/*
 * Its createResolver returns null for any params and play index, so callers never get a resolver.
 */
package app.live.ui;

import com.bilibili.lib.media.resource.PlayIndex;

import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

public class NullResolverFactory implements RendererFactory2 {
    @Override
    public PlayIndexResolvers.Resolver createResolver(ResolveResourceParams params, PlayIndex index) {
        return null;
    }
}
