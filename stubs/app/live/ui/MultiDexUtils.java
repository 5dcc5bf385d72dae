package app.live.ui;

import android.content.Context;
import android.os.Build;

import com.bilibili.lib.multidex.BiliMultiDexException;

import java.io.File;
import java.io.IOException;

/** Stand-in for the maker's multidex library's install helpers (the file helpers are DexFileUtils'). */
final class MultiDexUtils extends DexFileUtils {
    private MultiDexUtils() {
    }

    /** Whether this process may install: the extract folder can be written. */
    static boolean canInstall(Context context) {
        File dir = getExtractDir(context);
        return dir != null && dir.canWrite();
    }

    static File getExtractDir(Context context) {
        File dir = new File(context.getFilesDir(), "secondary-dexes");
        dir.mkdirs();
        return dir.isDirectory() ? dir : null;
    }

    /** What the extracted files were made for: the build of the system and of the app. */
    static String getFingerprint(Context context) {
        return Build.FINGERPRINT + "/" + AppInfo.getVersionCode();
    }

    static long getCrc(File file) throws IOException {
        return getApkCrc(file);
    }

    static long getChecksum(File file) {
        return file.lastModified() ^ file.length();
    }

    /** Between the saved CRCs of the extracted dex files. */
    static String getSeparator() {
        return ",";
    }

    static BiliMultiDexException newException(int code, String message) {
        return new BiliMultiDexException(message, code);
    }
}
