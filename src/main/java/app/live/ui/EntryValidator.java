package app.live.ui;

import android.content.Context;

import java.io.File;

/** Whether a page cache entry that the index lists still has its files on disk. */
final class EntryValidator {
    private EntryValidator() {
    }

    static boolean isValid(Context context, String pageId, int version) {
        String[] files = new File(CacheDirectories.getInstance(context).getBaseEntryDir(pageId, version)).list();
        return files != null && files.length > 0;
    }
}
