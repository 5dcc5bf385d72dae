/*
 * Hosts a media player and turns finger drags into movement deltas for its owner. play replaces
 * any earlier player with a new one that starts itself once preparation finishes. stopPlayback and
 * releasePlayer end the player and clear the reference, so later calls do nothing. onTouchEvent
 * consumes the whole gesture: down records the raw screen position, each move reports the change
 * since the previous event, and up or cancel tells the handler the drag has ended.
 */
package com.bilibili.bililive.videoliveplayer.floatlive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.live.ui.PlayerEventListener2;
import tv.danmaku.ijk.media.player.ClockMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.videoplayer.basic.context.PlayerParams;

/** The floating window's video: plays a room (a live stream, no end) and hands drags on to its owner. */
public class LiveWindowView extends FrameLayout {
    private OnTouchHandler touchHandler;
    private IMediaPlayer player;
    /**
     * Raw screen coordinates, so deltas stay correct while the owner moves this view under the
     * finger.
     */
    private float lastX;
    private float lastY;

    public LiveWindowView(Context context) {
        super(context);
    }

    public LiveWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchHandler(OnTouchHandler handler) {
        this.touchHandler = handler;
    }

    public void play(PlayerParams params, PlayerEventListener2 listener) {
        // Drops any earlier player first, so only one exists at a time.
        releasePlayer();
        player = new ClockMediaPlayer(0, 16, 9);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.start();
            }
        });
        // Returns at once; playback begins in onPrepared, not here.
        player.prepareAsync();
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        releasePlayer();
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            // Cleared so that a second release or stop does nothing.
            player = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Returning true on down is what makes the view receive the gesture's later move
                // and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, not from down: moving x from 100 to
                // 130 sends 30, and a next move from 130 to 125 sends -5.
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (touchHandler != null) {
                    touchHandler.onMove(dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture ends the drag the same way a lifted finger does.
            case MotionEvent.ACTION_CANCEL:
                if (touchHandler != null) {
                    touchHandler.onRelease();
                }
                return true;
        }
        // Other actions fall through to the FrameLayout default.
        return super.onTouchEvent(event);
    }

    public interface OnTouchHandler {
        void onMove(float deltaX, float deltaY);

        void onRelease();
    }
}
