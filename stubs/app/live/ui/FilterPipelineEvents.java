package app.live.ui;

/** Stand-in for the camera filter pipeline's (a renderer's) events: what it tells its owner while recording. */
public interface FilterPipelineEvents {

    interface Callback {
        /** A recorded segment ended after that many seconds. */
        void onSegmentFinished(float elapsed);
    }
}
