package app.live.ui;

import com.bilibili.app.comm.bh.cache.model.BHCacheEntry;

import java.util.Map;

/**
 * A store of offline page entries, keyed by page url.
 */
public interface CacheStore {
    void setListener(Listener listener);

    boolean save(BHCacheEntry entry);

    boolean remove(String key);

    boolean replace(String key, BHCacheEntry entry);

    Map<String, BHCacheEntry> loadAll();

    /** Told when the stored entries change, so that what was read from the store is read again. */
    interface Listener {
        void invalidate();
    }
}
