package com.bilibili.lib.media.resolver.resolve;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resolver.params.ResolveMediaResourceParams;
import com.bilibili.lib.media.resolver.params.ResolveResourceExtra;
import com.bilibili.lib.media.resource.MediaResource;
import com.bilibili.lib.media.resource.Segment;

import app.live.ui.ClientInfo2;
import app.live.ui.MediaProvider;
import app.live.ui.SegmentParams;

/**
 * Stand-in for the media resolver library's resolver interface (the library can't be had): asks the play url
 * API for a media, and for the url of one of its segments.
 */
public interface IMediaResolver {
    MediaResource resolveMediaResource(Context context, ResolveMediaResourceParams params, ClientInfo2 clientInfo,
                                       MediaProvider trace, ResolveResourceExtra extra) throws ResolveException;

    Segment resolveSegment(Context context, SegmentParams params, String suffix);
}
