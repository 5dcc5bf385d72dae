package com.bilibili.bililive.xplayer.adapters.gesture;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the player library's level gesture (the library can't be had): a vertical drag that sets a level
 * (brightness, volume). It adds up the drag since the gesture started or its origin was reset, gives it as a part
 * of the screen's height, and tells the subclass when the drag turns.
 */
public abstract class MediaLevelController {
    public enum MoveDirection {
        UP, DOWN
    }

    private final WeakReference<Activity> activity;
    private float moved;
    private MoveDirection direction;

    public MediaLevelController(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }

    public Context getContext() {
        return activity.get();
    }

    public void onGestureStart() {
        moved = 0;
        direction = null;
    }

    /** One step of the drag: positive is up. */
    public boolean onGestureMove(float delta) {
        moved += delta;
        MoveDirection now = delta >= 0 ? MoveDirection.UP : MoveDirection.DOWN;
        if (direction != null && now != direction) {
            onDirectionChanged(now, moved);
        }
        direction = now;
        return false;
    }

    protected void onDirectionChanged(MoveDirection direction, float moved) {
    }

    /** The drag since its origin, as a part of the screen's height. */
    protected float getMoveRatio(float delta) {
        Context context = getContext();
        int height = context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
        return height <= 0 ? 0f : moved / height;
    }

    /** Makes the drag start again from here. */
    protected void resetOrigin(float delta) {
        moved = 0;
    }
}
