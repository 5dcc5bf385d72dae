package app.live.ui;

import com.bilibili.lib.media.resource.PlayIndex;

import tv.danmaku.videoplayer.basic.context.ResolveResourceParams;

/** Makes the resolver of a page's play index (its urls) for the renderer; null when the index needs none. */
public interface RendererFactory2 {
    PlayIndexResolvers.Resolver createResolver(ResolveResourceParams params, PlayIndex index);
}
