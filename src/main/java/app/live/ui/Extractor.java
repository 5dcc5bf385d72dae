/*
 * Chain-of-responsibility contract for segments: each Extractor receives a SegmentChain and either
 * returns a Segment itself or calls proceed with new SegmentParams to hand over to the next one.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.Segment;

public interface Extractor {
    Segment resolve(Extractor.SegmentChain chain) throws ResolveException;

    public interface SegmentChain {
        Segment getSegment();

        Segment proceed(SegmentParams params) throws ResolveException;

        Context getContext();

        SegmentParams getPlayParams();
    }
}
