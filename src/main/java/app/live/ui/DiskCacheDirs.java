package app.live.ui;

import android.content.Context;

import java.io.File;

/** Where cached files go: the external cache folder, else the internal one. */
public final class DiskCacheDirs {
    private DiskCacheDirs() {
    }

    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir == null ? null : dir.getPath();
    }
}
