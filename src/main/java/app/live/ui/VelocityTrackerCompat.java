/*
 * A static facade that forwards per-pointer velocity queries to an implementation chosen once,
 * when the class loads, from the device API level.
 */
package app.live.ui;

import android.os.Build;
import android.view.VelocityTracker;

public final class VelocityTrackerCompat {
    static VelocityTrackerVersionImpl sImpl;

    static {
        // API 11 and later use the Honeycomb implementation; older devices use the base one.
        if (Build.VERSION.SDK_INT >= 11) {
            sImpl = new HoneycombVelocityTrackerVersionImpl();
        } else {
            sImpl = new BaseVelocityTrackerVersionImpl();
        }
    }

    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return sImpl.getXVelocity(tracker, pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return sImpl.getYVelocity(tracker, pointerId);
    }
}
