/*
 * Bounded map from key to value where each value carries a lifetime: values are wrapped in
 * CacheEntry on put and checked on get, and every access to the underlying LruCache holds this
 * store's monitor.
 */
package app.live.ui;

import android.util.LruCache;

class LruStore<K, V> {
    private static final String TAG = StringDecoder.decode(new byte[]{});
    private final LruCache<K, CacheEntry<V>> cache;
    private final long ttlMillis;

    public LruStore(final int maxCapacity, final long ttlMillis) {
        this.cache = new SizedLruCache<>(maxCapacity);
        this.ttlMillis = ttlMillis;
    }

    public V get(K key) {
        synchronized (this) {
            CacheEntry<V> entry = cache.get(key);
            if (entry != null) {
                if (!entry.isExpired()) {
                    LogUtil.info(TAG, StringDecoder.decode(new byte[]{}) + key);
                    return entry.getValue();
                } else {
                    // An expired entry is evicted on read so it no longer occupies one of the
                    // capacity slots.
                    cache.remove(key);
                    LogUtil.warn(TAG, StringDecoder.decode(new byte[]{}) + key);
                    return null;
                }
            }
        }
        LogUtil.warn(TAG, StringDecoder.decode(new byte[]{}) + key);
        return null;
    }

    public void clear() {
        synchronized (this) {
            cache.evictAll();
        }
    }

    /**
     * Null keys or values are refused with false; putting an existing key replaces its entry and
     * restarts its lifetime.
     */
    public boolean put(K key, V value) {
        if (key != null && value != null) {
            synchronized (this){
                CacheEntry<V> entry = CacheEntry.of(value, ttlMillis);
                cache.put(key, entry);
            }
            LogUtil.info(TAG, StringDecoder.decode(new byte[]{}) + key);
            return true;
        }
        LogUtil.warn(TAG, StringDecoder.decode(new byte[]{}));
        return false;
    }

    static class SizedLruCache<K, V> extends LruCache<K, CacheEntry<V>> {

        public SizedLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(K key, CacheEntry<V> value) {
            // Each entry counts as 1, so maxSize is a number of entries: with 4, a fifth distinct
            // put evicts the least recently used one.
            return 1;
        }
    }
}
