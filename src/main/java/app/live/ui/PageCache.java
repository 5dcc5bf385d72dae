/*
 * Serves the resources of one cached page version to a WebView from disk. scheduleLoad posts a
 * load task to a handler, which reads the resource index into memory; interceptRequest then
 * answers matching http URLs with file-backed responses and counts requests and hits. A failed
 * file open raises the entry's error count, which stops further serving, and posts a save of the
 * entry. acquireLock and releaseLock hold a file lock for the page, and releasing it reports the
 * hit rate.
 */
package app.live.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.WorkerThread;
import android.webkit.WebResourceResponse;

import com.bilibili.app.comm.bh.BHException;
import com.bilibili.app.comm.bh.cache.model.BHCacheEntry;
import com.bilibili.app.comm.bh.cache.model.BHResourceEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PageCache {

    private final File cacheDir;
    private final File indexFile;
    /**
     * Set only after a non-empty index was read; until then interceptRequest throws.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private Context context;
    private BHCacheEntry entry = new BHCacheEntry();
    /**
     * Starts empty and is replaced inside the synchronized load; lookups also synchronize on this
     * object.
     */
    private Map<String, BHResourceEntry> resources = Collections.emptyMap();

    /**
     * Created only on Lollipop and newer, where WebResourceResponse accepts response headers.
     */
    private Map<String, String> responseHeaders;

    private FileLock fileLock;
    private FileChannel lockChannel;
    private File lockFile;

    private AtomicInteger requestCount = new AtomicInteger();
    private AtomicInteger hitCount = new AtomicInteger();

    public PageCache(Context context, BHCacheEntry entry, long serverTime) {
        this.context = context;
        this.entry = entry;
        cacheDir = new File(CacheDirectories.getInstance(this.context).getBaseEntryDir(this.entry.pageId, this.entry.version));
        indexFile = new File(CacheDirectories.getInstance(this.context).getBaseEntryPath(this.entry.pageId, this.entry.version));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.responseHeaders = new ParamMap2<>(1);
            // dtime is compared with serverTime in seconds and capped at 600, e.g. dtime 1000 with
            // serverTime 900000 ms gives 1000 - 900 = 100.
            long ttl = Math.min(600, this.entry.dtime - serverTime / 1000);
            this.responseHeaders.put(StringDecoder.decode(new byte[] {}),
                    StringDecoder.decode(new byte[] {}) + ttl);
        }
    }

    @WorkerThread
    private void loadIndex() {
        if (!loaded.get()) {
            // A plain file sitting where the directory belongs is deleted so mkdirs can create the
            // directory.
            if (!cacheDir.isDirectory() && cacheDir.exists()) {
                cacheDir.delete();
            }
            // If the directory cannot be made, loaded stays false so a later scheduleLoad can try
            // again.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                Logger.warn(String.format(
                        StringDecoder.decode(new byte[] {}), cacheDir.getAbsolutePath()));
                return;
            }

            resources = PageCacheManager.getInstance(context).getDiskStore().loadFrom(indexFile);

            // A null result or the shared empty map means nothing to serve, so loaded stays false
            // and the next scheduleLoad posts another load.
            if (resources == null || resources == Collections.EMPTY_MAP)
                return;

            loaded.set(true);
        }
    }

    public WebResourceResponse interceptRequest(Uri uri) throws BHException {
        if (uri == null)
            return null;

        // Only http, compared case-insensitively after trimming, is served; other schemes return
        // null and the WebView loads them normally.
        String scheme = uri.getScheme().trim();
        if (!"http".equalsIgnoreCase(scheme))
            return null;

        // Counted before the loaded check, so requests that end in an exception still count toward
        // the hit-rate denominator.
        requestCount.incrementAndGet();

        // Callers must handle -1401 when the index has not been loaded yet and -1402 when the
        // directory vanished after loading.
        if (!loaded.get()) {
            throw new BHException(-1401,
                    StringDecoder.decode(new byte[] {}));
        }

        if (!cacheDir.exists()) {
            throw new BHException(-1402, StringDecoder.decode(new byte[] {}));
        }

        // Once any error has been recorded, every request bypasses the cache.
        if (!isHealthy()) {
            return null;
        }

        String url = uri.toString();
        BHResourceEntry entry;
        synchronized (this) {
            entry = resources.get(url);
        }

        if (entry == null) {
            if (Logger.isEnabled())
                Logger.debug(StringDecoder.decode(new byte[] {}) + url);

            return null;
        }

        InputStream path = entry.openStream();
        // A null stream means the resource file could not be opened; this is recorded as an error
        // instead of being served.
        if (path == null) {
            if (Logger.isEnabled())
                Logger.warn(StringDecoder.decode(new byte[] {}) + url + StringDecoder.decode(new byte[] {}));

            reportError(entry);
            return null;
        }

        if (Logger.isEnabled())
            Logger.info(StringDecoder.decode(new byte[] {}) + url + StringDecoder.decode(new byte[] {}) + entry.path);

        // Hits are counted only when a stream is actually returned.
        hitCount.incrementAndGet();

        WebResourceResponse response = new WebResourceResponse(entry.mimeType, entry.encoding, path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            response.setResponseHeaders(responseHeaders);

        return response;
    }

    private void reportError(BHResourceEntry entry) {
        if (Logger.isEnabled())
            Logger.warn(StringDecoder.decode(new byte[] {}) + entry.url + StringDecoder.decode(new byte[] {}) + entry.path);

        // Raising the error count makes isHealthy false for later requests; the posted save keeps
        // the new count in the stored entry.
        this.entry.error += 1;
        CacheReporter.reportError(this.entry.pageUrl, -1400, "" + entry.path);

        MainHandler.get(2).post(new PageSaveTask(this));
    }

    public void scheduleLoad() {
        // Only skips posting when already loaded; duplicate posts are harmless because loadIndex
        // checks loaded again under the same lock.
        synchronized (this) {
            if (loaded.get())
                return;
        }

        MainHandler.get(2).post(new PageLoadTask(this));
    }

    public boolean isHealthy() {
        // Any nonzero error count, including one read back from a stored entry, marks the page
        // unhealthy.
        if (entry.error == 0) {
            return true;
        }

        return false;
    }

    public boolean acquireLock() {
        try {
            lockFile = new File(CacheDirectories.getInstance(context).getLegacyPath(this.entry.pageId, this.entry.version));
            RandomAccessFile randomAccessFile = new RandomAccessFile(lockFile, "");
            lockChannel = randomAccessFile.getChannel();
            // tryLock returns null instead of blocking when the lock is held elsewhere, which
            // leads to the false return below.
            fileLock = lockChannel.tryLock();
            if (fileLock != null && fileLock.isValid()) {
                if (Logger.isEnabled())
                    Logger.debug(StringDecoder.decode(new byte[] {}) + entry.pageId);
                return true;
            }
        } catch (IOException e) {
            ErrorReporter2.report(e);
        }

        if (Logger.isEnabled())
            Logger.warn(StringDecoder.decode(new byte[] {}) + entry.pageId);

        return false;
    }

    public void releaseLock() {
        if (fileLock != null) {
            if (Logger.isEnabled())
                Logger.debug(StringDecoder.decode(new byte[] {}));
            try {
                fileLock.release();
            } catch (IOException e) {
                ErrorReporter2.report(e);
            }
        }
        // The channel is closed and the lock file deleted even if releasing the lock failed.
        if (lockChannel != null) {
            IoUtils.close(lockChannel);
        }
        FileUtils2.delete(lockFile);

        int requestCnt = requestCount.get();
        if (requestCnt > 0) {
            // Only reported when there was at least one request, avoiding a division by zero; e.g.
            // 7 hits of 9 requests gives 0.777…, rounded half-up to 0.78.
            float hadRate = (float) hitCount.get() / requestCnt;
            float f = new BigDecimal(hadRate).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            if (Logger.isEnabled())
                Logger.warn(StringDecoder.decode(new byte[] {}) + entry.pageUrl + StringDecoder.decode(new byte[] {}) + f);
            CacheReporter.reportValue(this.entry.pageId, this.entry.version, this.entry.pageUrl,
                    f);
        }
    }

    final void saveEntry() {
        // Writes the entry, including its error count, back through the manager under its page id.
        PageCacheManager.getInstance(context).putEntryWithKey(entry.pageId, entry);
    }

    final void load() {
        // Synchronized so two loads cannot read the index together and lookups never see a map
        // mid-swap.
        synchronized (this) {
            loadIndex();
        }
    }
}
