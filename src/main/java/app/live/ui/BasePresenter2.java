package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * Controls a player's view holder of type T: the player controller base (BaseController) under the names its
 * presenters call, with the playback controls they hand on to the player.
 */
public abstract class BasePresenter2<T extends PlayerHolder<?>> extends BaseController<T> {
    private PlayerParams pendingParams;
    private boolean started;

    public BasePresenter2(boolean continueInBackground, FragmentHostListener host) {
        super(continueInBackground, host);
    }

    public Context getHostContext() {
        return getContext();
    }

    public Context getAttachedContext() {
        return getContext();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    /** The parameters of the next playback; the presenters that launch their own intent keep them. */
    public void setPlayerParams(PlayerParams params) {
    }

    public void setPlayerEventListener(PlayerEventListener2 listener) {
        setStatusListener(listener);
    }

    public int getPlayerState() {
        return playerController == null ? PlayerController3.STATE_IDLE : playerController.getState();
    }

    public boolean isPlayerReady() {
        return isPrepared();
    }

    /** Plays the given parameters' media: at once when the player is there, else once its views are made. */
    public void startPlayback(PlayerParams params) {
        started = true;
        if (playerController != null) {
            playerController.open(params);
        } else {
            pendingParams = params;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (playerController != null && pendingParams != null) {
            playerController.open(pendingParams);
            pendingParams = null;
        }
    }

    /** Resumes the playback; one that was stopped plays its media again. */
    public void play() {
        if (playerController == null) {
            return;
        }
        if (getPlayerState() == PlayerController3.STATE_IDLE && started) {
            playerController.reopen();
        } else {
            playerController.resume();
        }
    }

    public void pause() {
        if (playerController != null) {
            playerController.pause();
        }
    }

    public void stop() {
        if (playerController != null) {
            playerController.stopPlayback();
        }
    }

    public void postEvent(String event, Object... args) {
        dispatchEvent(event, args);
    }

    /** Back may leave the page unless the player took it (leaving the full screen). */
    public boolean shouldExit() {
        return !onBackPressed();
    }
}
