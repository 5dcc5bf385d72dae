/*
 * Builds the dex folders from the app's data and cache directories. It reads and writes one
 * install-state integer in a private preferences file, which reads 0 when unset. It checksums the
 * apk by CRC32 or SHA-1 in 8 KB reads and deletes folders depth-first. A getApplicationInfo that
 * throws a RuntimeException is treated as null, which gives null folders.
 */
package app.live.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Stand-in for the maker's multidex library's file helpers: where extracted secondary dex files live,
 * their names, checksums and the library's preferences.
 */
class DexFileUtils {
    static final String DEX_SUFFIX = ".zip";
    private static final String STATE_PREFS = "multidex.state";
    private static final String STATE_KEY = "install_state";

    static ApplicationInfo getApplicationInfo(Context context) {
        try {
            return context.getApplicationInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The folder the extracted dex files are installed from. */
    static File getDexDir(ApplicationInfo info) {
        return info == null || info.dataDir == null ? null : new File(info.dataDir, "code_cache/secondary-dexes");
    }

    static File getDexDir(Context context) {
        return getDexDir(getApplicationInfo(context));
    }

    /** The folder older installs extracted to, left for the cleaner to empty. */
    static File getDataDexDir(ApplicationInfo info) throws IOException {
        return info == null || info.dataDir == null ? null : new File(info.dataDir, "secondary-dexes").getCanonicalFile();
    }

    static File getInstantRunDir(Context context) {
        return new File(context.getCacheDir(), "multidex");
    }

    static File getLockFileDir(Context context) {
        return context.getFilesDir();
    }

    static long getFreeSpace(String path) {
        return new File(path).getUsableSpace();
    }

    static boolean isPersistent(Context context) {
        ApplicationInfo info = getApplicationInfo(context);
        return info != null && (info.flags & ApplicationInfo.FLAG_PERSISTENT) != 0;
    }

    static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static SharedPreferences getPrefs(Context context, String name) {
        return getSharedPreferences(context, name);
    }

    static SharedPreferences getPreferences(Context context, String name) {
        return getSharedPreferences(context, name);
    }

    static void saveInstallState(Context context, int state) {
        getSharedPreferences(context, STATE_PREFS).edit().putInt(STATE_KEY, state).apply();
    }

    static int getInstallState(Context context) {
        return getSharedPreferences(context, STATE_PREFS).getInt(STATE_KEY, 0);
    }

    /** The extracted dex files 2..count, named prefix + number + ".zip"; a missing one is an error. */
    static List<File> listDexFiles(File dir, int count, String prefix) throws IOException {
        List<File> files = new ArrayList<>();
        for (int i = 2; i <= count; i++) {
            File file = new File(dir, prefix + i + DEX_SUFFIX);
            if (!file.isFile()) {
                throw new IOException("missing extracted dex file " + file.getPath());
            }
            files.add(file);
        }
        return files;
    }

    /** The files in the folder that an install under the prefix extracted (any version). */
    static List<File> listExtractedDexes(File dir, int version, String prefix) throws IOException {
        File[] all = dir.listFiles();
        if (all == null) {
            throw new IOException("can't list " + dir.getPath());
        }
        List<File> files = new ArrayList<>();
        for (File file : all) {
            if (file.getName().startsWith(prefix)) {
                files.add(file);
            }
        }
        return files;
    }

    static long getApkCrc(File apk) throws IOException {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(apk)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                crc.update(buffer, 0, n);
            }
        }
        return crc.getValue();
    }

    /** SHA-1 of the installed apk, in hex; null when it can't be read. */
    static String getApkSha1(Context context) {
        ApplicationInfo info = getApplicationInfo(context);
        if (info == null || info.sourceDir == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(info.sourceDir)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return HexUtils.hex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
