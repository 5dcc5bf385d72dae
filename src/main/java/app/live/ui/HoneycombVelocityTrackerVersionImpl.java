/*
 * Answers a pointer's velocity straight from VelocityTracker's per-pointer getters, which report
 * what the tracker's last computeCurrentVelocity call worked out.
 */
package app.live.ui;

import android.view.VelocityTracker;

/**
 * Per-pointer velocity by the platform (API 11 and up).
 */
class HoneycombVelocityTrackerVersionImpl implements VelocityTrackerVersionImpl {
    @Override
    public float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    @Override
    public float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
