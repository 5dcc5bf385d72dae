/*
 * Keeps an in-memory map of page cache entries loaded from DiskCache and writes every put and
 * remove through to disk as well. Loads run on the MainHandler.getHandler(2) handler via the task
 * classes, while synchronous readers block in awaitLoaded on this object's monitor until the
 * loaded flag is set. invalidate clears the flag so the next load rereads disk. init registers the
 * listener and posts the first load; refreshIfDue posts a throttled full reload that also syncs
 * through CacheSyncer and cleans the disk store.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.bilibili.app.comm.bh.BHException;
import com.bilibili.app.comm.bh.cache.model.BHCacheEntry;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageCacheManager implements PageEntryStore, CacheStore.Listener {
    /**
     * Created once in getInstance; the null check is repeated inside the class lock so two racing
     * callers still make one instance.
     */
    private static PageCacheManager instance;
    private static final String tag = StringDecoder.decode(new byte[]{});
    private Context context;
    private final CacheSyncer syncer;
    private final DiskCache diskStore;
    /**
     * Set once a load attempt finishes, even a failed one; awaitLoaded waits for it and
     * loadFromDisk skips work while it is set.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Starts as the immutable empty map, which rejects put, so writers swap in a ParamMap2 first.
     * Entries are keyed by pageUrl.
     */
    private Map<String, BHCacheEntry> entries = Collections.emptyMap();

    private PageCacheManager(Context context) {
        this.context = context.getApplicationContext();
        this.syncer = new CacheSyncer(this.context, this);
        this.diskStore = new DiskCache(this.context);
    }

    public static PageCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PageCacheManager.class) {
                if (instance == null) {
                    instance = new PageCacheManager(context);
                }
            }
        }
        return instance;
    }

    @WorkerThread
    private void loadFromDisk() {
        // Callers must hold this object's monitor, since notifyAll throws
        // IllegalMonitorStateException otherwise; every caller here wraps the call in synchronized
        // (this).
        if (this.loaded.get()) {
            return;
        }
        try {
            this.entries = this.diskStore.loadAll();
        } finally {
            this.loaded.set(true);
            notifyAll();
        }
    }

    // blocks until the entries have been loaded from disk
    private void awaitLoaded() {
        while (!this.loaded.get()) {
            try {
                // wait releases the monitor so the loading thread can take it; interrupts are
                // swallowed and the loop keeps waiting.
                wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Override
    @WorkerThread
    public BHCacheEntry findByPageId(String pageId) {
        synchronized (this) {
            awaitLoaded();
            // The map is keyed by pageUrl, so a lookup by pageId scans all values and returns the
            // first match, or null.
            for (BHCacheEntry entry : this.entries.values()) {
                if (entry != null && pageId.equals(entry.pageId)) {
                    return entry;
                }
            }
            return null;
        }
    }

    @Override
    public Map<String, BHCacheEntry> getEntries() {
        synchronized (this) {
            // Returns the live field without waiting for a load, so callers may get the empty map.
            return this.entries;
        }
    }

    @Override
    @WorkerThread
    public void putEntry(BHCacheEntry entry) {
        if (entry == null) {
            return;
        }
        // The disk write happens first and outside the lock, so a slow write does not hold up
        // readers.
        this.diskStore.save(entry);
        synchronized (this) {
            awaitLoaded();
            if (this.entries == Collections.EMPTY_MAP) {
                this.entries = new ParamMap2<>();
            }
            this.entries.put(entry.pageUrl, entry);
        }
    }

    public void getEntryAsync(final String key, final Callback callback) {
        // Runs on the same handler as the load tasks. Unlike the synchronous readers it does not
        // wait, and an unloaded cache is reported with code -1410.
        MainHandler.getHandler(2).post(new Runnable() {
            @Override
            public void run() {
                BHCacheEntry entry = null;
                try {
                    if (!loaded.get()) {
                        throw new BHException(-1410, StringDecoder.decode(new byte[]{}) + key);
                    }
                    if (TextUtils.isEmpty(key)) {
                        return;
                    }
                    synchronized (PageCacheManager.this) {
                        entry = entries.get(key);
                    }
                } catch (BHException exception) {
                    String message = exception.getLocalizedMessage();
                    CacheReporter.reportError(key, exception.getCode(), message);
                    if (Logger.isEnabled()) {
                        Logger.error(message);
                    }
                } finally {
                    // The callback fires on every path, with null for an empty key, an unloaded
                    // cache or a missing entry.
                    callback.onResult(entry);
                }
            }
        });
    }

    @Override
    @WorkerThread
    public void putEntryWithKey(String key, BHCacheEntry entry) {
        if (entry == null) {
            return;
        }
        this.diskStore.saveWithKey(key, entry);
        synchronized (this) {
            awaitLoaded();
            if (this.entries == Collections.EMPTY_MAP) {
                this.entries = new ParamMap2<>();
            }
            // The key argument only reaches saveWithKey; in memory the entry is still stored under
            // its pageUrl.
            this.entries.put(entry.pageUrl, entry);
        }
    }

    public void refreshIfDue(boolean forceRefresh) {
        if (!NetworkMonitor.getInstance().isConnected()) {
            return;
        }
        long now = System.currentTimeMillis();
        AppPreferences preferences = AppPreferences.getInstance(this.context);
        long lastRefresh = preferences.getLong(StringDecoder.decode(new byte[]{}), 0);
        // refresh at most once every three hours
        if (now - lastRefresh < 10800000) {
            return;
        }
        // The timestamp is saved before the task is posted, so calls in the next 10800000 ms
        // return early even if this refresh fails; with a stored 0 any current time passes.
        preferences.getPreferences().edit().putLong(StringDecoder.decode(new byte[]{}), now).apply();
        if (Logger.isEnabled()) {
            Logger.info(StringDecoder.decode(new byte[]{}));
        }
        MainHandler.getHandler(2).post(new RefreshTask(this, forceRefresh));
    }

    public DiskCache getDiskStore() {
        return this.diskStore;
    }

    @Override
    @WorkerThread
    public void removeEntry(BHCacheEntry entry) {
        if (entry == null) {
            return;
        }
        synchronized (this) {
            awaitLoaded();
            if (this.entries != Collections.EMPTY_MAP) {
                this.entries.remove(entry.pageUrl);
            }
        }
        // The map drops the entry by pageUrl, while the disk store deletes it by pageId.
        this.diskStore.delete(entry.pageId);
    }

    final void reloadAll(boolean forceRefresh) {
        CacheReporter.sendPing();
        // Loads before syncing, so the syncer built with this manager works against loaded
        // entries; disk cleanup runs last.
        synchronized (this) {
            loadFromDisk();
        }
        this.syncer.sync(forceRefresh);
        this.diskStore.cleanUp();
    }

    public void init() {
        if (Logger.isEnabled()) {
            Logger.info(StringDecoder.decode(new byte[]{}));
        }
        this.diskStore.setListener(this);
        MainHandler.getHandler(2).post(new ReloadTask(this));
    }

    @Override
    public void invalidate() {
        synchronized (this) {
            // With the flag false, readers block in awaitLoaded and loadFromDisk no longer returns
            // early, so the posted PreloadTask rereads disk.
            this.loaded.set(false);
        }
        MainHandler.getHandler(2).post(new PreloadTask(this));
    }

    /**
     * reloadCache and preloadCache do the same work; PreloadTask calls the first and ReloadTask
     * the second.
     */
    final void reloadCache() {
        synchronized (this) {
            loadFromDisk();
        }
    }

    final void preloadCache() {
        synchronized (this) {
            loadFromDisk();
        }
    }

    public interface Callback {
        void onResult(BHCacheEntry result);
    }
}
