package app.live.ui;

import android.view.VelocityTracker;

/**
 * Before per-pointer velocity: the first pointer's velocity for all.
 */
class BaseVelocityTrackerVersionImpl implements VelocityTrackerVersionImpl {
    @Override
    public float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity();
    }

    @Override
    public float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity();
    }
}
