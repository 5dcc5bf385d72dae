/*
 * Reposts one Runnable on a main-looper Handler: each run calls the callback, then schedules
 * itself again after the period.
 */
package app.live.ui;

import android.os.Handler;
import android.os.Looper;

/** Calls its callback every period once started, on the main thread, until stopped. */
public class HeartbeatTimer {
    private final HeartbeatCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long period;
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            callback.onHeartbeat();
            handler.postDelayed(this, period);
        }
    };

    public HeartbeatTimer(HeartbeatCallback callback) {
        this.callback = callback;
    }

    /**
     * Stopping first keeps at most one beat pending, so a second start replaces the old schedule;
     * the first beat comes one period after start, not at once.
     */
    public void start(long period) {
        stop();
        this.period = period;
        handler.postDelayed(beat, period);
    }

    public void stop() {
        handler.removeCallbacks(beat);
    }
}
