/*
 * Segment counterpart of ResolveTask. Each proceed builds the next task with index plus one and
 * the given SegmentParams, then calls the Extractor at the current index; resume starts from the
 * stored params. The Context is carried unchanged to every step.
 */
package app.live.ui;

import android.content.Context;

import com.bilibili.lib.media.resolver.exception.ResolveException;
import com.bilibili.lib.media.resource.Segment;

import java.util.List;

public final class SegmentTask implements Extractor.SegmentChain {
    private final int index;
    private final List<Extractor> segmentResolvers;

    private Context context;
    private SegmentParams playParams;

    public SegmentTask(int index, List<Extractor> segmentResolvers, Context context, SegmentParams playParams) {
        this.index = index;
        this.segmentResolvers = segmentResolvers;
        this.context = context;
        this.playParams = playParams;
    }

    /**
     * 获取片段
     */
    @Override
    public Segment getSegment() {
        // Reads through playParams, so it reflects whatever params this step was given.
        return playParams.getSegment();
    }

    @Override
    public Segment proceed(SegmentParams playParams) throws ResolveException {
        // A proceed from the last extractor throws AssertionError, so the final extractor must
        // return a Segment itself.
        if (index >= segmentResolvers.size()) {
            throw new AssertionError();
        } else {
            SegmentTask next = new SegmentTask(1 + index, segmentResolvers, context, playParams);
            Extractor resolver = segmentResolvers.get(index);
            return resolver.resolve(next);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public SegmentParams getPlayParams() {
        return playParams;
    }


    public Segment resume() throws ResolveException {
        return proceed(playParams);
    }
}
