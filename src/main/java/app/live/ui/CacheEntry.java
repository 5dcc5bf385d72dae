/*
 * Holds one cached value with its creation time on the monotonic elapsedRealtime clock and a
 * lifetime, so LruStore can check on each read whether it has lapsed.
 */
package app.live.ui;

import android.os.SystemClock;

class CacheEntry<V> {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private V value;
    private long createdAt;
    private long ttlMillis;

    private CacheEntry(V value, long ttlMillis) {
        this.value = value;
        this.createdAt = SystemClock.elapsedRealtime();
        this.ttlMillis = ttlMillis;
    }

    public static <V> CacheEntry<V> of(V value, long ttlMillis) {
        return new CacheEntry<>(value, ttlMillis);
    }

    public V getValue() {
        if (!isExpired()) {
            return value;
        } else {
            LogUtil.warn(TAG, StringDecoder.decode(new byte[]{}));
            return null;
        }
    }

    /**
     * A ttl of 0 counts as already expired; otherwise an entry created at 10000 with ttl 120000 is
     * live through 130000 and expired from 130001.
     */
    public boolean isExpired() {
        return ttlMillis == 0 || SystemClock.elapsedRealtime() > createdAt + ttlMillis;
    }
}
