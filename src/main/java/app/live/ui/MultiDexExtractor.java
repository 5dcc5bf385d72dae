/*
 * Installs secondary dex files that were extracted earlier. It checks them against values kept in
 * shared preferences, then moves them from the extract directory into the app's dex directory.
 * installDexes skips repeat work three ways: through a process-wide set of source paths, through a
 * marker file, and by requiring a stored status of 100 before it touches anything. With the lock
 * file open, it checks the fingerprint, the source CRC, the dex count and each dex CRC, then moves
 * each archive and its sibling .dex and saves state. Results go out through MultiDex.version, or
 * as a thrown multidex exception carrying a numeric code.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bilibili.lib.multidex.BiliMultiDexException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class MultiDexExtractor {

    private static final String TAG = flr.a(new byte[]{});
    /**
     * Holds the source paths already handled in this process. It is guarded by its own monitor, so
     * concurrent callers for the same path get through only once.
     */
    private static final Set<String> loadedSourceDirs = new HashSet<>();

    /**
     * Replaces the last four characters with ".dex". For "classes2.zip" (length 12) the first 8
     * characters are kept, giving "classes2.dex". A name shorter than four characters makes
     * substring throw.
     */
    static String toDexName(String str) {
        return str.substring(0, str.length() - ".zip".length()) + ".dex";
    }

    /**
     * The prefix is the second argument: ("classes2.zip", "base.apk.") gives
     * "base.apk.classes2.zip".
     */
    static String prefixName(String str, String str2) {
        return str2 + str;
    }

    static void installDexes(Context context) throws BiliMultiDexException {
        if (MultiDex.supported) {
            FileLock fileLock = null;
            FileChannel fileChannel = null;
            RandomAccessFile randomAccessFile = null;
            BiliMultiDexException biliMultiDexException = null;
            try {
                ApplicationInfo info = MultiDexUtils.getApplicationInfo(context);
                if (info == null) {
                    throw MultiDexUtils.newException(2101, flr.a(new byte[]{}));
                }
                String str = info.sourceDir;
                synchronized (loadedSourceDirs) {
                    // Checking and adding inside one lock means a second call for the same
                    // sourceDir returns with version 102, even if the first call later threw.
                    if (loadedSourceDirs.contains(str)) {
                        MultiDex.version = 102;
                        return;
                    }
                    loadedSourceDirs.add(str);
                }
                File sourceFile = new File(str);
                File dexDir = MultiDexUtils.getDexDir(info);
                if (dexDir == null) {
                    throw MultiDexUtils.newException(2108, flr.a(new byte[]{}));
                }
                File doneFile = new File(dexDir,
                        sourceFile.getName() + "." + flr.a(new byte[]{}) + flr.a(new byte[]{}));
                // The marker file shows that a prior run finished. It is checked again after the
                // lock file is opened, since another process may have created it in between.
                if (doneFile.exists()) {
                    MultiDex.version = 101;
                    return;
                }
                SharedPreferences prefs = MultiDexUtils.getPreferences(context, flr.a(new byte[]{}));
                // An absent value reads as 201, and only a stored 100 lets installation continue.
                MultiDex.version = prefs.getInt(flr.a(new byte[]{}), 201);
                if (MultiDex.version != 100) {
                    return;
                }
                File extractDir = MultiDexUtils.getExtractDir(context);
                if (extractDir == null) {
                    throw MultiDexUtils.newException(2107, flr.a(new byte[]{}));
                }
                // Any I/O or runtime failure while opening or locking the lock file is reported as one error code.
                try {
                    File lockFile = new File(extractDir, flr.a(new byte[]{}));
                    randomAccessFile = new RandomAccessFile(lockFile, "");
                    fileChannel = randomAccessFile.getChannel();
                    Logger3.debug(flr.a(new byte[]{}) + lockFile.getPath());
                    fileLock = fileChannel.tryLock();
                    if (fileLock != null) {
                        if (fileLock.isValid()) {
                            Logger3.debug(lockFile.getPath() + flr.a(new byte[]{}));
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    throw MultiDexUtils.newException(2103, flr.a(new byte[]{}));
                }
                // When canInstall is false, control falls through to version 302 without moving
                // anything.
                if (MultiDexUtils.canInstall(context)) {
                    if (doneFile.exists()) {
                        MultiDex.version = 101;
                        return;
                    }
                    String fingerprint = MultiDexUtils.getFingerprint(context);
                    if (TextUtils.isEmpty(fingerprint)) {
                        throw MultiDexUtils.newException(2102, flr.a(new byte[]{}));
                    }
                    // A missing stored fingerprint reads as empty, so it never matches. The method
                    // then returns with version 201 and leaves the files in place.
                    if (!fingerprint.equals(prefs.getString(flr.a(new byte[]{}), ""))) {
                        MultiDex.version = 201;
                        return;
                    }
                    long sourceCrc = prefs.getLong(flr.a(new byte[]{}), -1L);
                    if (sourceCrc != MultiDexUtils.getCrc(sourceFile)) {
                        throw MultiDexUtils.newException(2104, flr.a(new byte[]{}));
                    }
                    // The count includes the primary dex, so the extract directory must hold
                    // dexNumber - 1 files. A stored value of 1 or less is rejected.
                    int dexNumber = prefs.getInt(flr.a(new byte[]{}), 1);
                    if (dexNumber <= 1) {
                        throw MultiDexUtils.newException(2105, flr.a(new byte[]{}) + dexNumber);
                    }
                    String dexCrcs = prefs.getString(flr.a(new byte[]{}), "");
                    if (TextUtils.isEmpty(dexCrcs)) {
                        throw MultiDexUtils.newException(2106, flr.a(new byte[]{}));
                    }
                    List<File> dexFiles = MultiDexUtils.listDexFiles(extractDir, dexNumber, flr.a(new byte[]{}));
                    String[] split = dexCrcs.split(MultiDexUtils.getSeparator());
                    // For dexNumber 3, exactly 2 listed files and 2 CRC entries are required. The
                    // i-th file is paired with the i-th entry by position, so the listing order
                    // must match the stored order.
                    if (dexFiles.size() == dexNumber - 1 && dexFiles.size() == split.length) {
                        // This is set before the loop because moveDexFile may lower it to 202 when
                        // a sibling .dex is missing. The loop still continues in that case.
                        MultiDex.version = 100;
                        for (int i = 0; i < dexFiles.size(); i++) {
                            File dexFile = dexFiles.get(i);
                            // The CRC is compared as the decimal string of the long value.
                            if (!split[i].equals(String.valueOf(MultiDexUtils.getCrc(dexFile)))) {
                                throw MultiDexUtils.newException(2110, "dex " + (i + 1) + flr.a(new byte[]{}));
                            }
                            moveDexFile(dexFile, dexDir, sourceFile.getName() + ".");
                        }
                        saveState(context, MultiDexUtils.getChecksum(sourceFile), sourceCrc, dexNumber);
                        return;
                    }
                    throw MultiDexUtils.newException(2109,
                            flr.a(new byte[]{}) + dexFiles.size() + flr.a(new byte[]{}) + split.length);
                }
                Logger3.debug(flr.a(new byte[]{}));
                MultiDex.version = 302;
            } catch (BiliMultiDexException e) {
                // Exceptions are captured rather than rethrown here, so the finally block releases
                // the lock and closes the channel first. IOException maps to code 2201, and
                // anything else not already a multidex exception maps to 2301.
                biliMultiDexException = e;
            } catch (IOException e) {
                biliMultiDexException = MultiDexUtils.newException(2201, e.getLocalizedMessage());
            } catch (Throwable th) {
                biliMultiDexException = MultiDexUtils.newException(2301, th.getLocalizedMessage());
            } finally {
                if (fileLock != null) {
                    try {
                        // A failed release is ignored so the channel and file are still closed.
                        fileLock.release();
                    } catch (IOException e) {
                    }
                }
                MultiDexUtils.closeQuietly(fileChannel);
                MultiDexUtils.closeQuietly(randomAccessFile);
            }
            if (biliMultiDexException != null) {
                throw biliMultiDexException;
            }
        } else {
            // On unsupported devices only a warning is logged, and nothing is thrown.
            Logger3.warn(flr.a(new byte[]{}));
        }
    }

    @SuppressLint("CommitPrefEdits")
    private static void saveState(Context context, long checksum, long sourceCrc, int dexNumber) {
        SharedPreferences.Editor edit = MultiDexUtils.getPreferences(context, flr.a(new byte[]{})).edit();
        edit.putLong(flr.a(new byte[]{}), checksum);
        edit.putLong("", sourceCrc);
        edit.putInt(flr.a(new byte[]{}), dexNumber);
        edit.commit();
    }

    /**
     * Renames the archive into the target directory under the prefixed name. Only after that
     * succeeds does it move the same-named .dex out of the archive's original directory. A missing
     * .dex only sets version 202. A failed archive rename throws IOException, which installDexes
     * reports as code 2201.
     */
    private static void moveDexFile(File file, File file2, String prefix) throws IOException {
        String name = file.getName();
        File file3 = new File(file2, prefixName(name, prefix));
        if (file.renameTo(file3)) {
            name = toDexName(name);
            File file4 = new File(file.getParentFile(), name);
            if (file4.exists()) {
                file4.renameTo(new File(file2, prefixName(name, prefix)));
                return;
            } else {
                MultiDex.version = 202;
                return;
            }
        }
        throw new IOException(flr.a(new byte[]{}) + file.getAbsolutePath() + flr.a(new byte[]{}) + file3.getAbsolutePath());
    }
}
