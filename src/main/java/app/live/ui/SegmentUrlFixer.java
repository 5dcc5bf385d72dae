/*
 * Lets the rest of the extractor chain produce a segment, then passes segment.a through
 * UrlUtils.rewriteScheme when the index URL matches UrlUtils' pattern and segment.a is not a
 * default value.
 */
package app.live.ui;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.Segment;

/**
 * Desc: 修复Segment的url
 */
public class SegmentUrlFixer implements Extractor {
    @Override
    public Segment resolve(Extractor.SegmentChain chain) throws ResolveException {
        SegmentParams playParams = chain.getPlayParams();
        Segment segment = chain.proceed(playParams);

        // The empty branch leaves the segment untouched in either failing case.
        if (!UrlUtils.matchesUrlPattern(playParams.getIndexUrl()) || UrlUtils
            .isDefaultValue(segment.a)) {
        } else {
            segment.a = UrlUtils.rewriteScheme(segment.a);
        }
        return segment;
    }
}
