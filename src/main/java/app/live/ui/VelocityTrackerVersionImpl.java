package app.live.ui;

import android.view.VelocityTracker;

/**
 * Per-pointer velocity of one platform level.
 */
interface VelocityTrackerVersionImpl {
    float getXVelocity(VelocityTracker tracker, int pointerId);

    float getYVelocity(VelocityTracker tracker, int pointerId);
}
