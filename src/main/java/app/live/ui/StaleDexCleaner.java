/*
 * Deletes leftover extracted dex files for the app while it holds an exclusive lock on a file in
 * the dex directory. cleanStale first checks MultiDex.supported and the dex directory, then takes
 * the lock and records install state 301. It stores -1 under a preference key, reads a stored dex
 * version, and removes whatever DexFileUtils lists for the APK name prefix in the package data
 * directory. Exits after the file is opened close the channel and file and release the lock where
 * one was taken. IOExceptions end the run quietly, and other throwables are rethrown through
 * rethrow.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.List;

class StaleDexCleaner {
    StaleDexCleaner() {
    }

    @SuppressLint({"CommitPrefEdits"})
    static void cleanStale(Context applicationContext) {
        ApplicationInfo info;
        FileChannel channel;
        FileLock lock;
        Throwable th;
        Logger3.logStart(StringDecoder.decode(new byte[]{}));
        if (!MultiDex.supported) {
            Logger3.logStart(StringDecoder.decode(new byte[]{}));
            return;
        }
        File dexDir = DexFileUtils.getDexDir(applicationContext);
        // With no dex directory there is nothing to lock, but install state 301 is still saved
        // before returning.
        if (dexDir == null) {
            Logger3.logWarn(StringDecoder.decode(new byte[]{}));
            DexFileUtils.saveInstallState(applicationContext, 301);
            return;
        }
        File lockFile = new File(dexDir, StringDecoder.decode(new byte[]{}));
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;
        FileLock fileLock = null;
        try {
            randomAccessFile = new RandomAccessFile(lockFile, "");
            channel = randomAccessFile.getChannel();
            try {
                Logger3.log(StringDecoder.decode(new byte[]{}) + lockFile.getPath());
                // Blocks until this process holds the lock, so a second caller using the same dex
                // directory waits here. All work up to the release below runs under the lock.
                lock = channel.lock();
                try {
                    Logger3.log(lockFile.getPath() + StringDecoder.decode(new byte[]{}));
                    DexFileUtils.saveInstallState(applicationContext, 301);
                    SharedPreferences preferences = DexFileUtils.getPrefs(applicationContext, StringDecoder.decode(new byte[]{}));
                    // commit writes synchronously, so the -1 is stored before the lock is
                    // released.
                    preferences.edit()
                            .putLong(StringDecoder.decode(new byte[]{}), -1L)
                            .commit();
                    // Defaults to 1 if the key was never written. The value goes to
                    // listExtractedDexes along with the name prefix.
                    int dexVersion = preferences.getInt(StringDecoder.decode(new byte[]{}), 1);
                    info = DexFileUtils.getApplicationInfo(applicationContext);
                    // There is no finally block, so this early return and the next one must
                    // release the lock and close the channel and file themselves.
                    if (info == null) {
                        Logger3.logWarn(StringDecoder.decode(new byte[]{}));
                        if (lock != null) {
                            try {
                                lock.release();
                            } catch (IOException e) {
                            }
                        }
                        DexFileUtils.closeQuietly(channel);
                        DexFileUtils.closeQuietly(randomAccessFile);
                        return;
                    }
                    File packageDtaDire = DexFileUtils.getDataDexDir(info);
                    if (packageDtaDire == null) {
                        Logger3.logWarn(StringDecoder.decode(new byte[]{}));
                        if (lock != null) {
                            try {
                                lock.release();
                            } catch (IOException e4) {
                            }
                        }
                        DexFileUtils.closeQuietly(channel);
                        DexFileUtils.closeQuietly(randomAccessFile);
                        return;
                    }
                    File sourceFile = new File(info.sourceDir);
                    try {
                        // The prefix is the APK file name, a dot and a decoded suffix. For a
                        // sourceDir ending in base.apk it begins with base.apk followed by a dot.
                        List<File> needDeleteFiles = DexFileUtils.listExtractedDexes(packageDtaDire, dexVersion, sourceFile.getName() + "." + StringDecoder.decode(new byte[]{}));
                        if (needDeleteFiles != null) {
                            for (File file : needDeleteFiles) {
                                // The result of delete is ignored, so a file that cannot be
                                // removed is skipped without notice.
                                file.delete();
                            }
                        }
                    } catch (IOException e3) {
                        // deleting stale files is best effort
                    }
                    if (lock != null) {
                        try {
                            lock.release();
                        } catch (IOException e5) {
                        }
                    }
                    DexFileUtils.closeQuietly(channel);
                    DexFileUtils.closeQuietly(randomAccessFile);
                    Logger3.logEnd(StringDecoder.decode(new byte[]{}));
                } catch (IOException e2) {
                    fileLock = lock;
                    fileChannel = channel;
                    if (fileLock != null) {
                        try {
                            fileLock.release();
                        } catch (IOException e6) {
                        }
                    }
                    DexFileUtils.closeQuietly(fileChannel);
                    DexFileUtils.closeQuietly(randomAccessFile);
                    Logger3.logEnd(StringDecoder.decode(new byte[]{}));
                    return;
                } catch (Throwable th2) {
                    th = th2;
                    if (lock != null) {
                        try {
                            lock.release();
                        } catch (IOException e7) {
                        }
                    }
                    DexFileUtils.closeQuietly(channel);
                    DexFileUtils.closeQuietly(randomAccessFile);
                    throw rethrow(th);
                }
            } catch (IOException e8) {
                fileChannel = channel;
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (IOException e10) {
                    }
                }
                DexFileUtils.closeQuietly(fileChannel);
                DexFileUtils.closeQuietly(randomAccessFile);
                Logger3.logEnd(StringDecoder.decode(new byte[]{}));
                return;
            } catch (Throwable th3) {
                th = th3;
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (IOException e11) {
                    }
                }
                DexFileUtils.closeQuietly(channel);
                DexFileUtils.closeQuietly(randomAccessFile);
                throw rethrow(th);
            }
        } catch (IOException e9) {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e12) {
                }
            }
            DexFileUtils.closeQuietly(fileChannel);
            DexFileUtils.closeQuietly(randomAccessFile);
            Logger3.logEnd(StringDecoder.decode(new byte[]{}));
            return;
        } catch (Throwable th4) {
            th = th4;
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e13) {
                }
            }
            DexFileUtils.closeQuietly(fileChannel);
            DexFileUtils.closeQuietly(randomAccessFile);
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked throwable leaves unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(th), so the compiler
        // treats that path as ended.
        throw (T) thrown;
    }
}
