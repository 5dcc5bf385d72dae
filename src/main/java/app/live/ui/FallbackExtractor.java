package app.live.ui;

import com.bilibili.lib.media.resource.Segment;

/** The end of a segment chain: the segment as the play index gave it. */
public class FallbackExtractor implements Extractor {
    @Override
    public Segment resolve(Extractor.SegmentChain chain) {
        return chain.getSegment();
    }
}
