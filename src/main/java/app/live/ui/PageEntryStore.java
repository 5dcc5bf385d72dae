package app.live.ui;

import com.bilibili.app.comm.bh.cache.model.BHCacheEntry;

import java.util.Map;

/**
 * The offline page entries known to the program: found by page id, put, and removed.
 */
public interface PageEntryStore {
    BHCacheEntry findByPageId(String pageId);

    Map<String, BHCacheEntry> getEntries();

    void putEntry(BHCacheEntry entry);

    void putEntryWithKey(String key, BHCacheEntry entry);

    void removeEntry(BHCacheEntry entry);
}
