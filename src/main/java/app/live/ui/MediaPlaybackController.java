/*
 * Links a control panel and a player controller, tracks an integer playback state code and reports
 * it, with metadata from the music service, to a single StateListener. Code 3 is set when the
 * controller is playing or has just been resumed, and 2 otherwise. Code 1 is set only by pause.
 * release() sets the controller and session to null, after which the controller paths do nothing
 * and isPlaying() returns false.
 */
package app.live.ui;

import android.support.v4.media.MediaMetadataCompat;

public class MediaPlaybackController implements PlayerCallback,
        ControlPanel2.Listener {
    private ControlPanel2 session;
    private MusicService player;
    private PlayerController3 controller;
    private PlayerCallback.StateListener stateListener;
    private int playbackState;

    /**
     * Registers itself as the session's callback, so session commands come back through the
     * PlayerCallback methods below.
     */
    public MediaPlaybackController(MusicService player, ControlPanel2 session,
            PlayerController3 controller) {
        this.player = player;
        this.session = session;
        if (session != null) {
            session.setCallback(this);
        }
        this.controller = controller;
    }

    /**
     * Does nothing without a session. It reports state 3 and a position of -1 to the service only
     * when the controller is playing; otherwise it records 2. Either way, the state and the
     * current metadata then go to the listener.
     */
    @Override
    public void play() {
        if (session != null) {
            if (isPlaying()) {
                this.player.onPlaybackStarted();
                this.playbackState = 3;
                this.player.updatePosition(-1);
            } else {
                this.playbackState = 2;
            }
            if (stateListener != null) {
                stateListener.onStateChanged(playbackState);
            }
            MediaMetadataCompat metadata = this.player.getMetadata();
            if (stateListener != null) {
                stateListener.onMetadataChanged(metadata);
            }
        }
    }
    /**
     * Always records state 1 and informs the service. The listener is told only when
     * needNotifyState is true.
     */
    @Override
    public void pause(final boolean needNotifyState) {
        playbackState = 1;
        if (needNotifyState && stateListener != null) {
            stateListener.onStateChanged(playbackState);
        }
        player.onPlaybackPaused();
    }

    /**
     * Pauses the controller only when the recorded state is 3 and it is really playing. The state
     * becomes 2 whether or not a pause happened.
     */
    @Override
    public void stopPlayback() {
        if (playbackState == 3 && isPlaying() && controller != null) {
            controller.pause();
        }
        playbackState = 2;
        if (stateListener != null) {
            stateListener.onStateChanged(playbackState);
        }
    }

    /**
     * When not playing, this goes through onMetadataChanged, which resumes the controller and
     * reports state 3.
     */
    public void togglePlayback() {
        if (isPlaying()) {
            stopPlayback();
        } else {
            onMetadataChanged(player.getMetadata());
        }
    }

    /**
     * Resumes the controller if it is not already playing, then reports state 3 and the given
     * metadata. State 3 is reported even when no controller exists to resume.
     */
    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        if (!isPlaying() && controller != null) {
            controller.resume();
        }
        playbackState = 3;
        if (stateListener != null) {
            stateListener.onStateChanged(playbackState);
        }
        if (stateListener != null) {
            stateListener.onMetadataChanged(metadata);
        }
    }

    @Override
    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    @Override
    public void setPlaybackState(int state) {
        playbackState = state;
    }

    @Override
    public void refreshControls() {
        if (session != null) {
            session.refresh();
        }
    }

    @Override
    public boolean isPlaying() {
        if (controller != null) {
            return controller.isPlaying();
        }
        return false;
    }

    /**
     * The controller is stopped and the session released only while the controller is active. Both
     * fields are set to null in every case.
     */
    public void release() {
        if (controller != null) {
            if (controller.isActive()) {
                controller.setBackgroundMode(false);
                controller.stop();
                if (session != null) {
                    session.release();
                }
            }
        }
        controller = null;
        session = null;
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onPreparing() {
    }

    @Override
    public void onPaused() {
        playbackState = 2;
        if (stateListener != null) {
            stateListener.onStateChanged(playbackState);
        }
    }

    /**
     * Derives the state from the controller (3 when playing, 2 otherwise) and pushes it with fresh
     * metadata from the service.
     */
    @Override
    public void updatePlaybackState() {
        playbackState = isPlaying() ? 3 : 2;
        if (stateListener != null) {
            stateListener.onStateChanged(playbackState);
        }
        if (stateListener != null) {
            stateListener.onMetadataChanged(player.getMetadata());
        }
    }

    @Override
    public void onTrackChanged() {
    }
    
    public void pauseWithNotify() {
        pause(true);
    }

    public ControlPanel2 getSession() {
        return session;
    }

    public PlayerController3 getController() {
        return controller;
    }
}
