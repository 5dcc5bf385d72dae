/*
 * Records, at construction, the wall-clock time and the bytes this app has received so far
 * according to TrafficStats. The same readings seed every time field and every byte field, so they
 * all start equal.
 */
package app.live.ui;

import android.net.TrafficStats;

public class TrafficSampler {
    private long lastRxBytes;
    private long lastSampleTimeMs;
    private long startTimeMs;
    private long totalRxBytes;
    /**
     * The current process uid, so the counts cover only this app's traffic.
     */
    private int uid = android.os.Process.myUid();
    private long sampleTimeMs;
    private long baseRxBytes;

    public static TrafficSampler create() {
        return new TrafficSampler();
    }

    public TrafficSampler() {
        this.lastSampleTimeMs = System.currentTimeMillis();
        this.sampleTimeMs = this.lastSampleTimeMs;
        this.startTimeMs = this.sampleTimeMs;
        this.lastRxBytes = getRxBytes();
        this.totalRxBytes = this.lastRxBytes;
        this.baseRxBytes = this.totalRxBytes;
    }

    private long getRxBytes() {
        return TrafficStats.getUidRxBytes(this.uid);
    }
}
