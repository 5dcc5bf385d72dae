package tv.danmaku.biliplayer.features.toast;

/**
 * Stand-in for the video player library's toast (the library can't be had): the live player's toast, with an
 * action the viewer can take.
 */
public class PlayerToast extends com.bilibili.bililive.xplayer.toast.PlayerToast {
    public Callback callback;

    /** Told when the toast shows and when its action is taken. */
    public interface Callback {
        void onShown();

        void onAction();
    }
}
