/*
 * Holds where the image disk cache lives; the size limits are stored, but nothing in this class
 * reads them back.
 */
package app.live.ui;

import android.content.Context;

import java.io.File;

/** Stand-in for the image library's disk cache settings: where the cache lives and how large it may grow. */
public class DiskCacheConfig {
    private final Supplier<?> baseDirectoryPathSupplier;
    private final String baseDirectoryName;
    private final long maxCacheSize;
    private final long maxCacheSizeOnLowDiskSpace;
    private final long maxCacheSizeOnVeryLowDiskSpace;

    private DiskCacheConfig(Builder builder) {
        baseDirectoryPathSupplier = builder.baseDirectoryPathSupplier;
        baseDirectoryName = builder.baseDirectoryName;
        maxCacheSize = builder.maxCacheSize;
        maxCacheSizeOnLowDiskSpace = builder.maxCacheSizeOnLowDiskSpace;
        maxCacheSizeOnVeryLowDiskSpace = builder.maxCacheSizeOnVeryLowDiskSpace;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** The cache directory: the supplied base directory and the configured name. */
    public File getDirectory() {
        return new File((File) baseDirectoryPathSupplier.get(), baseDirectoryName);
    }

    public static class Builder {
        private Supplier<?> baseDirectoryPathSupplier;
        private String baseDirectoryName = "image_cache";
        /**
         * The three sizes default to 0 here, whereas Fresco's builder defaults them to 40, 10 and
         * 2 MB and its disk cache enforces them.
         */
        private long maxCacheSize;
        private long maxCacheSizeOnLowDiskSpace;
        private long maxCacheSizeOnVeryLowDiskSpace;

        private Builder(final Context context) {
            baseDirectoryPathSupplier = new Supplier<File>() {
                @Override
                public File get() {
                    return context.getApplicationContext().getCacheDir();
                }
            };
        }

        public Builder setBaseDirectoryPathSupplier(Supplier<?> supplier) {
            baseDirectoryPathSupplier = supplier;
            return this;
        }

        public Builder setBaseDirectoryName(String name) {
            baseDirectoryName = name;
            return this;
        }

        public Builder setMaxCacheSize(long size) {
            maxCacheSize = size;
            return this;
        }

        public Builder setMaxCacheSizeOnLowDiskSpace(long size) {
            maxCacheSizeOnLowDiskSpace = size;
            return this;
        }

        public Builder setMaxCacheSizeOnVeryLowDiskSpace(long size) {
            maxCacheSizeOnVeryLowDiskSpace = size;
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig(this);
        }
    }
}
