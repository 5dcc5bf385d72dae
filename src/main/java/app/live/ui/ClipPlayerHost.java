package app.live.ui;

/** What hosts a clip player sees of it. */
public interface ClipPlayerHost {

    /** A clip player that can be told to stop. */
    interface PlaybackControl {
        void stopPlayback();
    }
}
