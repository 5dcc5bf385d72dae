package app.live.ui;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bilibili.app.comm.bh.cache.model.BHCacheEntry;
import com.bilibili.app.comm.bh.cache.model.BHResourceEntry;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The offline page entries on disk: one JSON file of entries by page id in the cache's base
 * directory, and for each page a resource index (url, file, mime type, encoding) beside its files.
 */
public class DiskCache {
    private final Context context;
    private final File indexFile;
    private CacheStore.Listener listener;

    public DiskCache(Context context) {
        this.context = context;
        this.indexFile = new File(CacheDirectories.getInstance(context).getBaseDir(), "entries.json");
    }

    public void setListener(CacheStore.Listener listener) {
        this.listener = listener;
    }

    private Map<String, BHCacheEntry> readById() {
        Map<String, BHCacheEntry> byId = new HashMap<>();
        try {
            if (indexFile.exists()) {
                JSONObject json = JSON.parseObject(FileUtils2.readFile(indexFile));
                for (String key : json.keySet()) {
                    byId.put(key, json.getObject(key, BHCacheEntry.class));
                }
            }
        } catch (IOException | RuntimeException e) {
            CacheReporter.reportError(null, -1300, e.toString());
        }
        return byId;
    }

    private void writeById(Map<String, BHCacheEntry> byId) {
        try {
            FileUtils2.writeFile(indexFile, JSON.toJSONString(byId));
        } catch (IOException e) {
            CacheReporter.reportError(null, -1301, e.toString());
        }
    }

    /** All entries, by page url; the empty map when there are none. */
    public synchronized Map<String, BHCacheEntry> loadAll() {
        Map<String, BHCacheEntry> byId = readById();
        if (byId.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, BHCacheEntry> byUrl = new ParamMap2<>();
        for (BHCacheEntry entry : byId.values()) {
            byUrl.put(entry.pageUrl, entry);
        }
        return byUrl;
    }

    public void save(BHCacheEntry entry) {
        saveWithKey(entry.pageId, entry);
    }

    public synchronized void saveWithKey(String key, BHCacheEntry entry) {
        Map<String, BHCacheEntry> byId = readById();
        byId.put(key, entry);
        writeById(byId);
    }

    public synchronized void delete(String pageId) {
        Map<String, BHCacheEntry> byId = readById();
        if (byId.remove(pageId) != null) {
            writeById(byId);
        }
    }

    /** Drops the entries, and their files, whose time (dtime, in seconds) is past. */
    public void cleanUp() {
        boolean removed = false;
        synchronized (this) {
            Map<String, BHCacheEntry> byId = readById();
            long now = System.currentTimeMillis() / 1000;
            for (String key : new HashMap<>(byId).keySet()) {
                BHCacheEntry entry = byId.get(key);
                if (entry.dtime > 0 && entry.dtime < now) {
                    byId.remove(key);
                    FileUtils2.delete(new File(CacheDirectories.getInstance(context).getBaseEntryDir(entry.pageId, entry.version)));
                    removed = true;
                }
            }
            if (removed) {
                writeById(byId);
            }
        }
        if (removed && listener != null) {
            listener.invalidate();
        }
    }

    /**
     * A page's resources by url, read from its index: a JSON array of {url, path, mimeType, encoding},
     * paths relative to the index's directory; the empty map when it can't be read.
     */
    public Map<String, BHResourceEntry> loadFrom(File pageIndex) {
        if (!pageIndex.exists()) {
            return Collections.emptyMap();
        }
        try {
            JSONArray items = JSON.parseArray(FileUtils2.readFile(pageIndex));
            Map<String, BHResourceEntry> resources = new HashMap<>();
            for (int i = 0; i < items.size(); i++) {
                BHResourceEntry resource = items.getObject(i, BHResourceEntry.class);
                resource.path = new File(pageIndex.getParentFile(), resource.path).getAbsolutePath();
                resources.put(resource.url, resource);
            }
            return resources;
        } catch (IOException | RuntimeException e) {
            CacheReporter.reportError(null, -1300, e.toString());
            return Collections.emptyMap();
        }
    }
}
