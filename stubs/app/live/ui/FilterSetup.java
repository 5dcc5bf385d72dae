package app.live.ui;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the renderer's set-up of the camera filter graph: no GL, the graph starts with no steps. */
public final class FilterSetup {

    public static void prepare(RecordSession session) {
    }

    public static List<Filter> createGraph() {
        return new ArrayList<>();
    }
}
