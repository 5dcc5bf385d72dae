/*
 * Compares elapsed wall-clock time with interval; restart sets the reference point that isExpired
 * checks against.
 */
package app.live.ui;

public class IntervalTimer {
    public long interval = 100;
    private long lastTick;

    public IntervalTimer(long interval) {
        this.interval = interval;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - lastTick >= interval;
    }

    public void restart() {
        lastTick = System.currentTimeMillis();
    }
}
