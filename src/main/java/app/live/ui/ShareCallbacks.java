package app.live.ui;

/** What a share handler reports back on the platform it shared to. */
public class ShareCallbacks {
    public interface Listener {
        void onShareSucceeded(String platformId);

        void onShareFailed(String platformId);

        void onShareCancelled(String platformId);
    }
}
