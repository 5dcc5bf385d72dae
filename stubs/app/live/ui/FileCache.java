package app.live.ui;

import java.io.File;

/**
 * Stand-in for the image library's disk cache: one file per key in the configured directory (this
 * pipeline fetches nothing from the network, so only files put there are found).
 */
public class FileCache {
    private final DiskCacheConfig config;

    FileCache(DiskCacheConfig config) {
        this.config = config;
    }

    private File directory() {
        return config == null ? null : config.getDirectory();
    }

    /** The cached file for the key, or null. */
    public FileBinaryResource getResource(CacheKey key) {
        File dir = directory();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, Integer.toHexString(key.hashCode()) + ".cnt");
        return file.isFile() ? new FileBinaryResource(file) : null;
    }

    public void clearAll() {
        File dir = directory();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
