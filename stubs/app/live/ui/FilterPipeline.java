package app.live.ui;

import android.os.SystemClock;

import io.kickflip.sdk.av.CameraEncoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the camera filter pipeline (a renderer over the camera encoder): keeps its steps (a RemoveFilter takes
 * the steps of its kind out) and the session recorded into; pause ends the segment and tells its length. Draws nothing.
 */
public class FilterPipeline {
    private final CameraEncoder encoder;
    private final List<Filter> filters;
    private final FilterPipelineEvents.Callback callback;
    private RecordSession session;
    private long segmentStart = SystemClock.elapsedRealtime();

    public FilterPipeline(CameraEncoder encoder, List<Filter> filters, FilterPipelineEvents.Callback callback) {
        this.encoder = encoder;
        this.filters = new ArrayList<>(filters);
        this.callback = callback;
    }

    public void addFilter(Filter filter) {
        if (!(filter instanceof RemoveFilter)) {
            filters.add(filter);
            return;
        }
        for (Iterator<Filter> it = filters.iterator(); it.hasNext(); ) {
            if (((RemoveFilter) filter).kind.isInstance(it.next())) {
                it.remove();
            }
        }
    }

    public void setSession(RecordSession session) {
        this.session = session;
        segmentStart = SystemClock.elapsedRealtime();
    }

    public void pause() {
        callback.onSegmentFinished((SystemClock.elapsedRealtime() - segmentStart) / 1000f);
    }

    public void release() {
        filters.clear();
    }
}
