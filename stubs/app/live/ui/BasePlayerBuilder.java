package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

/**
 * Part of the player library stand-in (the library can't be had; the player core is not rebuilt). A builder
 * attached to a screen takes the playback's arguments, has the subclass build the player parameters and
 * plays them: it reports each state to its listener as event 1027 (state, extra) - 3 playing, 0 stopped,
 * -1 failed; a playback not playing resumes. No video or danmaku is shown; keys, touches and typed danmaku
 * are left to the screen.
 */
public abstract class BasePlayerBuilder implements PlayerBuilder {
    public static final int EVENT_STATE_CHANGED = 1027;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;

    protected Context context;
    protected Bundle extras;
    /** The parameters of the playback under way; null before play() and after release(). */
    protected PlayerParams player;
    private PlayerEventListener2 listener;
    private int state = STATE_IDLE;

    protected abstract void fillIntent(Intent intent);

    protected abstract PlayerParams buildPlayerParams();

    @Override
    public PlayerBuilder prepare(Activity activity) {
        context = activity;
        return this;
    }

    @Override
    public PlayerBuilder setExtras(Bundle extras) {
        return bindArguments(extras);
    }

    @Override
    public PlayerBuilder bindArguments(Bundle args) {
        extras = args;
        return this;
    }

    /** Plays the parameters the subclass builds; parameters that fail to build end in the error state (-1). */
    @Override
    public PlayerBuilder play() {
        fillIntent(new Intent());
        try {
            player = buildPlayerParams();
        } catch (RuntimeException e) {
            player = null;
            setState(STATE_ERROR);
            return this;
        }
        setState(STATE_PLAYING);
        return this;
    }

    @Override
    public PlayerBuilder reloadCurrent() {
        return play();
    }

    /** Plays the item at the index of the playback's list. */
    public void playAt(int index) {
        player.videoParams.getCurrentResolveParams().mPage = index;
        setState(STATE_PLAYING);
    }

    public boolean isAttached() {
        return context != null;
    }

    public void release() {
        if (player != null) {
            player = null;
            setState(STATE_IDLE);
        }
        context = null;
    }

    public void resume() {
        if (player != null && state != STATE_PLAYING) {
            setState(STATE_PLAYING);
        }
    }

    public int getState() {
        return state;
    }

    public void setEventListener(PlayerEventListener2 listener) {
        this.listener = listener;
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onEvent(EVENT_STATE_CHANGED, newState, null);
        }
    }

    public void handleText(String text) {
    }

    public void dispatchText(String text, Object... args) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** True when the screen may handle the back key itself. */
    public boolean onBackPressed() {
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
