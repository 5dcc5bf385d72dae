/*
 * Coordinates a music service host, a control panel and a playback controller, and mirrors their
 * status into an integer state pushed to one StateListener. Panel callbacks and host calls turn
 * into controller actions, state changes and listener notifications. The same onStateChanged
 * method receives both state codes and the host's source type. After release the controllers are
 * null, so isPlaying returns false and panel actions are skipped, while the host and listener
 * remain.
 */
package app.live.ui;

import android.support.v4.media.MediaMetadataCompat;

public class MusicPlayerPresenter implements PlayerCallback, ControlPanel2.Callback {
    private static final String TAG = MusicPlayerPresenter.class.getSimpleName();
    private MusicService host;
    private ControlPanel2 playerController;
    private PlayerController3 playbackController;
    private ConfigProvider reporter;
    private AbstractPlayerPlugin toaster;

    private PlayerCallback.StateListener listener;
    /**
     * Last state code set here: 1 after stop, 2 when paused, 3 when playing, 9 and 10 during a
     * skip.
     */
    private int state;

    public MusicPlayerPresenter(MusicService host, ControlPanel2 playerController, PlayerController3 playbackController, ConfigProvider reporter, AbstractPlayerPlugin toaster) {
        this.host = host;
        this.playerController = playerController;
        this.toaster = toaster;
        // Registers itself only when a panel is given; with a null panel every panel call is
        // skipped.
        if (this.playerController != null) {
            this.playerController.setCallback(this);
        }

        this.playbackController = playbackController;
        this.reporter = reporter;
    }

    /**
     * Maps source types 1 to 4 to their own string resources; any other value, including 0 or
     * negatives, falls back to the default resource.
     */
    public static int getErrorStringRes(int sourceType) {
        switch (sourceType) {
            case 1:
                return 2131689743;
            case 2:
                return 2131689740;
            case 3:
                return 2131689744;
            case 4:
                return 2131689742;
            default:
                return 2131689741;
        }
    }

    /**
     * Shows a toast: the label for the source type is the single argument of a format string
     * resource.
     */
    private void showError(int sourceType) {
        AbstractPlayerPlugin plugin = toaster;
        MusicService service = host;
        Object[] args = new Object[1];
        args[0] = host.getString(getErrorStringRes(sourceType));

        ToastHelper3.showToast(plugin, service.getString(2131693674, args));
    }

    private void notifyState(int newState) {
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }

    /**
     * Does nothing without a panel; when playing it starts the host and copies the player's source
     * type into it, then notifies the state followed by the host's source type.
     */
    public void onPlayerReady() {
        if (playerController != null) {
            if (isPlaying()) {
                host.start();
                state = 3;
                host.setSourceType(playerController.getPlayerContext().params.videoParams.sourceType);
            } else {
                state = 2;
            }

            if (listener != null) {
                listener.onStateChanged(state);
            }

            if (listener != null) {
                listener.onStateChanged(host.getSourceType());
            }
        }
    }

    /**
     * Stores the source type on the host, toasts its label, reports it under a decoded key when a
     * reporter exists and notifies the listener.
     */
    public void changeSourceType(int sourceType) {
        host.setSourceType(sourceType);
        showError(sourceType);
        if (reporter != null) {
            reporter.report(host, StringDecoder.decode(new byte[]{}), String.valueOf(sourceType));
        }

        if (listener != null) {
            listener.onStateChanged(host.getSourceType());
        }
    }

    /**
     * Resumes only if not already playing, but always reports state 3 and then the metadata.
     */
    public void play(MediaMetadataCompat metadata) {
        if (!isPlaying() && playbackController != null) {
            playbackController.resume();
        }

        state = 3;
        if (listener != null) {
            listener.onStateChanged(state);
        }

        if (listener != null) {
            listener.onMetadataChanged(metadata);
        }
    }

    public void setStateListener(PlayerCallback.StateListener stateListener) {
        listener = stateListener;
    }

    /**
     * The state is always set to 1 and the host always stopped; only the notification is optional.
     */
    public void stop(boolean notify) {
        state = 1;
        if ((notify) && (listener != null)) {
            listener.onStateChanged(state);
        }

        host.stop();
    }

    public void onIdle() {
    }

    /**
     * Pauses the controller only when both the recorded state and the controller say playing;
     * state 2 is reported either way.
     */
    public void pause() {
        if ((state == 3) && (isPlaying()) && (playbackController != null)) {
            playbackController.pause();
        }

        state = 2;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Sets the state without notifying anyone.
     */
    public void setState(int newState) {
        state = newState;
    }

    /**
     * When not playing it re-applies the host's current source type through changeSourceType
     * instead of calling play.
     */
    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            changeSourceType(host.getSourceType());
        }
    }

    /**
     * Brackets the skip with transient state 10 and then 3, notifying each, with the source type
     * sent in between; the final 3 is set whether or not a panel exists.
     */
    public void skipToNext() {
        state = 10;
        notifyState(state);
        if (playerController != null) {
            playerController.playNext();
        }

        if (listener != null) {
            listener.onStateChanged(host.getSourceType());
        }

        state = 3;
        notifyState(state);
    }

    /**
     * Same sequence as skipToNext, using transient state 9 and playPrevious.
     */
    public void skipToPrevious() {
        state = 9;
        notifyState(state);
        if (playerController != null) {
            playerController.playPrevious();
        }

        if (listener != null) {
            listener.onStateChanged(host.getSourceType());
        }

        state = 3;
        notifyState(state);
    }

    public void exit() {
        if (playerController != null) {
            playerController.exit();
        }
    }

    public boolean isPlaying() {
        if (playbackController != null) {
            return playbackController.isPlaying();
        }
        return false;
    }

    /**
     * Controllers are torn down only if prepared; the references are cleared in every case, so
     * later calls see no controller.
     */
    public void release() {
        if ((playbackController != null) && (playbackController.isPrepared())) {
            playbackController.setEnabled(false);
            playbackController.release();
            if (playerController != null) {
                playerController.detach();
            }
        }

        playbackController = null;
        playerController = null;
        toaster = null;
    }

    public void markPaused() {
        state = 2;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Recomputes the state from the controller (3 if playing, 2 otherwise) and notifies it, then
     * the source type.
     */
    public void syncState() {
        int value;

        if (isPlaying()) {
            value = 3;
        } else {
            value = 2;
        }
        state = value;
        if (listener != null) {
            listener.onStateChanged(state);
        }

        if (listener != null) {
            listener.onStateChanged(host.getSourceType());
        }
    }

    public void stopAndNotify() {
        stop(true);
    }
}
