package app.live.ui;

/** What the player controller tells the playback while it opens the media (PlayerController3.addPlaybackListener). */
public final class PlayerCallbacks {
    private PlayerCallbacks() {
    }

    public interface Listener {
        /** The controller begins to open the media. */
        void onPrepare();

        /** The core is made with the decoder the observer holds. */
        void onCodecSelected(CodecSource source);

        /** The prepared core reports the video's size. */
        void onResolutionSelected(CodecSource source, int width, int height);

        /** The core has prepared the media. */
        void onPrepareDone();

        /** No decoder is left to open the media with. */
        void onCodecEmpty(CodecSource source);
    }
}
