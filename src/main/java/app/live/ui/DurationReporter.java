/*
 * Reports how much time passed between start() and a report, sent through EventTracker under one
 * event id as one of eight time-bucket labels. start resets the clock, the call counter and the
 * reported flag. report either sends at once or counts calls and sends once the count reaches the
 * threshold. After one send, the reported flag blocks every further report until start runs again,
 * and nothing is sent while the context is null or the event id is empty.
 */
package app.live.ui;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用来统计耗时的事件上报
 *
 */
public class DurationReporter {

    private String eventId;
    private Context context;
    private final Object lock = new Object();

    /**
     * Number of report calls needed before an accumulating call sends. count includes every report
     * call since start, in either mode, and changes only inside the lock.
     */
    private int threshold = 1;
    private int count = 0;

    /**
     * Atomic so report can return early on an already sent event without taking the lock.
     */
    private AtomicBoolean reported = new AtomicBoolean(false);
    private long startTime = 0;

    public DurationReporter(Context context, int threshold, String eventId) {
        this.context = context;
        this.threshold = threshold;
        this.eventId = eventId;
    }

    /**
     * Buckets are half-open ranges of milliseconds since startTime, for example 1500 ms falls in
     * [1000, 2000). If start was never called, startTime is 0 and the time since boot is measured.
     * An elapsed time of zero or less yields the empty string.
     */
    private String elapsedBucket() {
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        if (elapsed > 0) {
            if (elapsed < 500) {
                return StringDecoder.decode(new byte[] {});
            } else if (elapsed >= 500 && elapsed < 1000) {
                return StringDecoder.decode(new byte[] {});
            } else if (elapsed >= 1000 && elapsed < 2000) {
                return StringDecoder.decode(new byte[] {});
            } else if (elapsed >= 2000 && elapsed < 5000) {
                return StringDecoder.decode(new byte[] {});
            } else if (elapsed >= 5000 && elapsed < 10000) {
                return StringDecoder.decode(new byte[] {});
            } else if (elapsed >= 10000 && elapsed < 30000) {
                return StringDecoder.decode(new byte[] {});
            } else if (elapsed >= 30000 && elapsed < 60000) {
                return StringDecoder.decode(new byte[] {});
            } else if (elapsed >= 60000) {
                return StringDecoder.decode(new byte[] {});
            }
        }
        return "";
    }

    public void start() {
        if (context == null || TextUtils.isEmpty(eventId)) return;
        startTime = SystemClock.elapsedRealtime();
        reported.set(false);
        count = 0;
    }

    public void report(boolean accumulate) {
        if (reported.get() || context == null || TextUtils.isEmpty(eventId))
            return;
        synchronized (lock) {
            // With threshold 3, the third call sends, counting any earlier non-accumulating calls
            // too.
            ++count;
            if (accumulate) {
                if (count >= threshold && context != null) {
                    String elapsedBucket = elapsedBucket();
                    EventTracker.trackEventParams(context, eventId, new String[] {
                            StringDecoder.decode(new byte[] {}), "0", "time", elapsedBucket});
                    reported.set(true);
                }
            } else {
                // The flag is set before sending, so a call whose bucket is empty still ends
                // reporting until the next start.
                reported.set(true);
                String bucket = elapsedBucket();
                if (!TextUtils.isEmpty(bucket))
                    EventTracker.trackEventParams(context, eventId, new String[] {
                            StringDecoder.decode(new byte[] {}), "1", "time", bucket });
            }
        }
    }

}
