package app.live.ui;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

/**
 * The list player's video presenter: the video player (PlayerController2's views and plugin chain) in a list item,
 * hosted by the list's activity. It tells the list the state of its player (PlayerStateEvent) and follows it.
 */
public class VideoPlayerController extends PlayerController2 {
    private final FragmentHostListener host;

    /** The second flag is the list's (false there); nothing in the player reads it. */
    public VideoPlayerController(boolean continueInBackground, boolean listFlag, Activity activity) {
        this(continueInBackground, new ActivityHost(activity));
    }

    private VideoPlayerController(boolean continueInBackground, FragmentHostListener host) {
        super(continueInBackground, host);
        this.host = host;
    }

    public FragmentHostListener getHost() {
        return host;
    }

    public PlayerController3 getPlayer() {
        return playerController;
    }

    public int getPlayerState() {
        return playerController == null ? PlayerController3.STATE_IDLE : playerController.getState();
    }

    public void pause() {
        if (playerController != null) {
            playerController.pause();
        }
    }

    public void setPlayerCallback(PlayerEventListener2 listener) {
        setStatusListener(listener);
    }

    /** Tells whoever follows the list's players (the app's event bus). */
    public void dispatchState(PlayerStateEvent state) {
        EventBus.getDefault().post(state);
    }

    /** The player follows the state: it plays, or it pauses. */
    public void applyState(PlayerStateEvent state) {
        if (playerController == null) {
            return;
        }
        if (state.playing) {
            playerController.resume();
        } else {
            playerController.pause();
        }
    }
}
