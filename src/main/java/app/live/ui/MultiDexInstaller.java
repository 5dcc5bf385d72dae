/*
 * Checks, off the main thread and at most once per application source directory, whether secondary
 * dex files extracted earlier still match the ones inside the installed apk. install passes a
 * series of gates on stored preferences (a stored CRC, a stored hash that must equal the apk's
 * current one, and a CRC that must differ), takes an exclusive file lock, rewrites and resets
 * stored state, and then calls extractAndVerify. That pulls one named entry out of each earlier
 * extracted file into a scratch directory, extracts the apk's numbered secondary dex entries into
 * the same directory, and compares the two lists pair by pair. Any failure becomes one exception
 * with a numeric code, thrown only after the lock is released and the scratch directory deleted.
 */
package app.live.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.bilibili.lib.multidex.BiliMultiDexException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class MultiDexInstaller {

    private static final String TAG = StringDecoder.decode(new byte[]{});

    /**
     * Indexed by a nibble value from 0 to 15 in toHexString, so it must hold at least 16
     * characters.
     */
    private static final char[] HEX_DIGITS = StringDecoder.decode(new byte[]{}).toCharArray();

    /**
     * Source directories that install has already claimed; access is synchronized on the set
     * itself, so among concurrent callers for the same apk only one gets past the claim.
     */
    private static final Set<String> loadedSourceDirs = new HashSet<>();

    /**
     * Streams the whole file through a DigestInputStream and returns the digest as hex via
     * toHexString. A missing algorithm or any IOException is reported and yields null, and
     * verifyChecksums then skips the digest comparison for that pair.
     */
    private static String fileDigest(File file) {
        InputStream fileStream = null;
        try {
            fileStream = new BufferedInputStream(new FileInputStream(file));
            fileStream = new DigestInputStream(fileStream, MessageDigest.getInstance(""));
            byte[] buffer = new byte[1024 * 256];
            // read the whole file so the digest sees every byte
            while (((DigestInputStream) fileStream).read(buffer) > 0) ;
            byte[] digest = ((DigestInputStream) fileStream).getMessageDigest().digest();
            return toHexString(digest);
        } catch (NoSuchAlgorithmException | IOException e) {
            ErrorReporter.report(e);
        } finally {
            // fileStream holds the outermost wrapper once it is built, so closing it also closes
            // the buffered and file streams beneath it.
            DexFileUtils.closeQuietly(fileStream);
        }
        return null;
    }

    /**
     * Each byte becomes two characters, high nibble first: 0xAF masks to 175, 175 >>> 4 is 10 and
     * 175 & 0x0F is 15, giving HEX_DIGITS[10] then HEX_DIGITS[15].
     */
    private static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; ++i) {
            // The mask turns a negative byte such as -1 into 255, so the shifted index stays
            // within 0..15 instead of going negative.
            int unsigned = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[unsigned >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[unsigned & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Builds a file name prefix from the installed apk's file name and lets
     * DexFileUtils.listDexFiles find matching files in dexDir, passing a stored version code that
     * defaults to 1. A null ApplicationInfo raises an IOException, which install wraps with code
     * 3201.
     */
    private static List<File> getExtractedDexFiles(Context context, File dexDir) throws IOException {
        Logger3.debug(StringDecoder.decode(new byte[]{}));

        // get version code
        int versionCode = DexFileUtils.getSharedPreferences(context, StringDecoder.decode(new byte[]{})).getInt(StringDecoder.decode(new byte[]{}), 1);

        // get application info
        ApplicationInfo appInfo = DexFileUtils.getApplicationInfo(context);
        if (appInfo == null) {
            throw new IOException(StringDecoder.decode(new byte[]{}));
        }
        File sourceApk = new File(appInfo.sourceDir);
        String sourceApkName = sourceApk.getName();

        // get file prefix
        String extractedFilePrefix = sourceApkName + "." + StringDecoder.decode(new byte[]{});

        return DexFileUtils.listDexFiles(dexDir, versionCode, extractedFilePrefix);
    }

    /**
     * Pulls one entry out of each earlier extracted file into cacheDir, naming each copy after its
     * original plus a fixed suffix, and keeps the input order so the result can be paired by index
     * with the list from extractSecondaryDexes.
     */
    private static List<File> copyDexFiles(List<File> originDexFiles, File cacheDir) throws IOException {
        List<File> extractedDexFiles = new ArrayList<>();
        for (int i = 0; i < originDexFiles.size(); i++) {
            File originFile = originDexFiles.get(i);
            File extractedFile = new File(cacheDir, originFile.getName() + StringDecoder.decode(new byte[]{}));
            extractClassesDex(originFile, extractedFile);
            extractedDexFiles.add(extractedFile);
        }
        return extractedDexFiles;
    }

    /**
     * Extracts the secondary dex files of the application and verifies them against
     * the existing ones. Only the first call for a given source directory does any work;
     * subsequent calls return immediately.
     *
     * @param context Valid application Context.
     */
    @SuppressLint("CommitPrefEdits")
    static void install(Context context) throws BiliMultiDexException {
        // When multidex is not marked supported, install returns before claiming the source
        // directory, so a later call still gets to run.
        if (!MultiDex.supported) {
            Logger3.verbose(StringDecoder.decode(new byte[]{}));
            return;
        }
        // This check sits before the try block, so a main-thread call fails with a plain
        // RuntimeException rather than a coded exception.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}));
        }
        // Errors are held here instead of being thrown at once, so the finally block can release
        // the lock and delete the scratch directory before the error is rethrown.
        BiliMultiDexException error = null;
        RandomAccessFile lockFileAccess = null;
        FileChannel lockChannel = null;
        FileLock cacheFileLock = null;
        File instantRunDir = null;
        try {
            // get Application info
            ApplicationInfo appInfo = DexFileUtils.getApplicationInfo(context);
            if (appInfo == null) {
                throw new BiliMultiDexException(StringDecoder.decode(new byte[]{}), 3101);
            }
            // get application source directory path
            String sourceDirPath = appInfo.sourceDir;
            final Set<String> keys = loadedSourceDirs;
            synchronized (keys) {
                // The directory is claimed before any other check, so every later call returns
                // here, even if the first call stopped early or failed.
                if (!keys.contains(sourceDirPath)) {
                    keys.add(sourceDirPath);
                } else {
                    // already handled for this source directory
                    return;
                }
            }

            SharedPreferences pref = DexFileUtils.getSharedPreferences(context, StringDecoder.decode(new byte[]{}));

            // Check stored source apk crc
            long currentCrc = pref.getLong(StringDecoder.decode(new byte[]{}), -1);
            // -1 is the default for an absent value, meaning no CRC has been stored and there is
            // nothing to compare.
            if (currentCrc == -1) {
                Logger3.info(StringDecoder.decode(new byte[]{}));
                return;
            }

            // The apk's current hash must be present and must equal the stored one; any missing or
            // differing value ends install without doing any work.
            final String sha1 = DexFileUtils.getApkSha1(context);
            if (TextUtils.isEmpty(sha1)) {
                Logger3.warn(StringDecoder.decode(new byte[]{}));
                return;
            }
            final String sha1Saved = pref.getString(StringDecoder.decode(new byte[]{}), "");
            if (TextUtils.isEmpty(sha1Saved)) {
                Logger3.info(StringDecoder.decode(new byte[]{}));
                return;
            }
            if (!sha1.equals(sha1Saved)) {
                Logger3.info(StringDecoder.decode(new byte[]{}));
                return;
            }

            // hit on source apk crc
            File sourceApk = new File(sourceDirPath);
            // Despite its name, savedCrc is computed from the apk on disk, while currentCrc comes
            // from preferences. If the two are equal, install stops.
            long savedCrc = DexFileUtils.getApkCrc(sourceApk);
            if (savedCrc == currentCrc) {
                Logger3.info(StringDecoder.decode(new byte[]{}));
                return;
            }

            // Past this point, each caller blocks in lock() until it holds an exclusive lock on a
            // file in the lock directory, so only one process at a time does the rest.
            File lockFile = DexFileUtils.getLockFileDir(context);
            if (lockFile == null) {
                throw new BiliMultiDexException(StringDecoder.decode(new byte[]{}), 3103);
            }
            lockFile = new File(lockFile, StringDecoder.decode(new byte[]{}));
            lockFileAccess = new RandomAccessFile(lockFile, "");
            lockChannel = lockFileAccess.getChannel();
            Logger3.debug(StringDecoder.decode(new byte[]{}) + lockFile.getPath());
            cacheFileLock = lockChannel.lock();
            Logger3.debug(lockFile.getPath() + StringDecoder.decode(new byte[]{}));

            // A non-persistent process returns here while holding the lock; the finally block
            // still releases it.
            boolean isPersistent = DexFileUtils.isPersistent(context);
            if (isPersistent) {
                // This value is read under the lock, so it reflects whatever an earlier lock
                // holder committed; if it equals the apk's CRC, install stops.
                long lastCrc = pref.getLong(StringDecoder.decode(new byte[]{}), -1);
                if (savedCrc == lastCrc) {
                    Logger3.info(StringDecoder.decode(new byte[]{}));
                    return;
                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putLong(StringDecoder.decode(new byte[]{}), savedCrc);
                    int lastVersion = pref.getInt(StringDecoder.decode(new byte[]{}), 201);
                    // An in-memory version of 101 or 102 that differs from the stored one (default
                    // 201) is replaced by the stored value. Example: in memory 102 and stored 100
                    // gives a version of 100.
                    if (MultiDex.version != lastVersion && (MultiDex.version == 101 || MultiDex.version == 102)) {
                        MultiDex.version = lastVersion;
                    }
                    // Unless the version is now 101 or 103, 103 and the current hash are written
                    // when the stored version was 100, and 104 otherwise. In the example above,
                    // 100 leads to the 103 branch. An in-memory 101 with no stored value becomes
                    // 201 and writes 104.
                    if (MultiDex.version != 101 && MultiDex.version != 103) {
                        if (lastVersion == 100) {
                            editor.putInt(StringDecoder.decode(new byte[]{}), 103);
                            editor.putString(StringDecoder.decode(new byte[]{}), sha1);
                        } else {
                            editor.putInt(StringDecoder.decode(new byte[]{}), 104);
                        }
                    }
                    // reset the stored state
                    editor.putString(StringDecoder.decode(new byte[]{}), "");
                    editor.putLong(StringDecoder.decode(new byte[]{}), -1);

                    editor.putLong(StringDecoder.decode(new byte[]{}), -1);
                    editor.putInt(StringDecoder.decode(new byte[]{}), -1);
                    editor.putLong(StringDecoder.decode(new byte[]{}), -1);
                    // commit writes synchronously, so the new CRC and the reset values are on disk
                    // before extraction starts, even if extraction later fails.
                    editor.commit();
                }
            } else {
                Logger3.debug(StringDecoder.decode(new byte[]{}));
                return;
            }

            File dexDir = DexFileUtils.getDexDir(appInfo);
            if (dexDir == null) {
                throw new BiliMultiDexException(StringDecoder.decode(new byte[]{}), 3104);
            }

            instantRunDir = DexFileUtils.getInstantRunDir(context);
            if (instantRunDir == null) {
                throw new BiliMultiDexException(StringDecoder.decode(new byte[]{}), 3102);
            }
            // check free space
            if (DexFileUtils.getFreeSpace(instantRunDir.getAbsolutePath()) < 16L * 1024 * 1024) {
                // Fewer than 16 * 1024 * 1024 = 16,777,216 free bytes at the scratch directory
                // fails with 3110 before any file is written there.
                throw new BiliMultiDexException(StringDecoder.decode(new byte[]{}), 3110);
            }
            extractAndVerify(context, sourceApk, dexDir, instantRunDir);
        } catch (BiliMultiDexException e) {
            error = e;
        } catch (IOException e) {
            // IOExceptions get code 3201 and any other Throwable gets 3301, while exceptions that
            // already carry a code keep it.
            error = new BiliMultiDexException(e, 3201);
        } catch (Throwable e) {
            error = new BiliMultiDexException(e, 3301);
        } finally {
            // Runs on every path, early returns included: the lock is released before its channel
            // and file are closed, and the scratch directory, once assigned, is removed with
            // DexFileUtils.delete.
            if (cacheFileLock != null) {
                try {
                    cacheFileLock.release();
                } catch (IOException ignored) {
                }
            }
            DexFileUtils.closeQuietly(lockChannel);
            DexFileUtils.closeQuietly(lockFileAccess);

            if (instantRunDir != null) {
                DexFileUtils.delete(instantRunDir);
            }
        }
        Logger3.info(StringDecoder.decode(new byte[]{}));
        if (error != null) {
            throw error;
        }
    }

    /**
     * Both lists must be complete before verifyChecksums pairs them by index. The copies of the
     * earlier extracted files and the fresh apk entries both land in instantRunDir.
     */
    static void extractAndVerify(Context context, File sourceApk, File dexDir, File instantRunDir) throws IOException, BiliMultiDexException {
        List<File> originDexFiles = getExtractedDexFiles(context, dexDir);
        List<File> extractedDexFiles = copyDexFiles(originDexFiles, instantRunDir);
        List<File> extractedFiles = extractSecondaryDexes(sourceApk, instantRunDir);
        verifyChecksums(extractedFiles, extractedDexFiles);
    }

    /**
     * Copies a dex entry of the given zip file into extractedDex.
     *
     * @param sourceApk The zip file to read from.
     * @param extractedDex The destination file.
     * @throws IOException if encounters a problem while reading or writing
     */
    private static void extractClassesDex(File sourceApk, File extractedDex) throws IOException {
        // The zip is closed in finally, and a failure to close is only logged, so it does not
        // replace an exception raised by the copy.
        ZipFile apk = null;
        try {
            apk = new ZipFile(sourceApk);
            ZipEntry classesDex = apk.getEntry(StringDecoder.decode(new byte[]{}));
            copyZipEntry(apk, classesDex, extractedDex);
        } finally {
            try {
                if (apk != null) {
                    apk.close();
                }
            } catch (IOException e) {
                Logger3.error(StringDecoder.decode(new byte[]{}), e);
            }
        }
    }

    /**
     * Pairs files by index. The counts must match (3107), then each pair must have equal length
     * (3108) and hex digests that agree ignoring case (3109). Example: three source files against
     * two cache files fail with 3107 before any file is read.
     */
    static void verifyChecksums(List<File> sourceFiles, List<File> cacheFiles) throws IOException, BiliMultiDexException {
        if (sourceFiles.size() != cacheFiles.size()) {
            throw new BiliMultiDexException(StringDecoder.decode(new byte[]{}), 3107);
        }
        for (int i = 0; i < sourceFiles.size(); i++) {
            File sourceFile = sourceFiles.get(i);
            File cacheFile = cacheFiles.get(i);
            // Comparing lengths first avoids hashing both files when their sizes already differ.
            if (sourceFile.length() != cacheFile.length()) {
                throw new BiliMultiDexException(StringDecoder.decode(new byte[]{}), 3108);
            }
            String sourceDigest = fileDigest(sourceFile);
            Logger3.debug(StringDecoder.decode(new byte[]{}) + sourceDigest);
            String cacheDigest = fileDigest(cacheFile);
            Logger3.debug(StringDecoder.decode(new byte[]{}) + cacheDigest);
            // A null or empty source digest, which fileDigest returns on a read error, lets the
            // pair pass without comparing digests.
            if (!TextUtils.isEmpty(sourceDigest) && !sourceDigest.equalsIgnoreCase(cacheDigest)) {
                throw new BiliMultiDexException(StringDecoder.decode(new byte[]{}), 3109);
            }
        }
    }

    /**
     * Writes into a temporary file in the destination's directory, flushes and syncs it, then
     * renames it onto extractTo, so a partial copy is never left under the destination name. The
     * delete in finally only finds something when the rename did not happen.
     */
    private static void copyZipEntry(ZipFile zipFile, ZipEntry classesDex, File extractTo) throws IOException {
        InputStream toInput = zipFile.getInputStream(classesDex);
        OutputStream toCopy = null;
        File extractedFile = File.createTempFile(extractTo.getName(), StringDecoder.decode(new byte[]{}), extractTo.getParentFile());
        Logger3.debug(StringDecoder.decode(new byte[]{}) + extractedFile.getPath());
        byte[] buffer = new byte[1024 * 256];
        try {
            int n;
            toCopy = new FileOutputStream(extractedFile);
            // The descriptor is taken from the raw FileOutputStream before it is wrapped; sync
            // after flush forces the written bytes out to the device.
            FileDescriptor fd = ((FileOutputStream) toCopy).getFD();
            toCopy = new BufferedOutputStream(toCopy);
            while ((n = toInput.read(buffer)) != -1) {
                toCopy.write(buffer, 0, n);
            }
            toCopy.flush();
            fd.sync();

            Logger3.debug(StringDecoder.decode(new byte[]{}) + extractTo.getPath());
            // If the rename fails, an IOException naming both paths is thrown; the temporary file
            // is then deleted in finally.
            if (!extractedFile.renameTo(extractTo)) {
                throw new IOException(StringDecoder.decode(new byte[]{}) + extractedFile.getAbsolutePath() + StringDecoder.decode(new byte[]{}) + extractTo.getAbsolutePath() + "\"");
            }
        } finally {
            DexFileUtils.closeQuietly(toCopy);
            DexFileUtils.closeQuietly(toInput);
            extractedFile.delete();
        }
    }

    /**
     * Extracts the numbered secondary dex entries of the apk into dexDir.
     */
    private static List<File> extractSecondaryDexes(File sourceApk, File dexDir)
            throws IOException {
        Logger3.debug(StringDecoder.decode(new byte[]{}));
        String prefsKeyPrefix = sourceApk.getName() + StringDecoder.decode(new byte[]{});
        List<File> files = new ArrayList<>();
        ZipFile apk = new ZipFile(sourceApk);
        try {
            // Numbering starts at 2 and rises until getEntry finds no entry for the next number. A
            // gap ends the loop, so with entries 2, 3 and 5, only two files are extracted.
            int secondaryNumber = 2;

            ZipEntry dexFile = apk.getEntry(StringDecoder.decode(new byte[]{}) + secondaryNumber + ".dex");

            while (dexFile != null) {
                // Output names combine the apk name, a fixed text, the number and ".dex", so the
                // list order follows the entry numbers.
                String fileName = prefsKeyPrefix + secondaryNumber + ".dex";
                File extractedFile = new File(dexDir, fileName);
                files.add(extractedFile);
                Logger3.debug(StringDecoder.decode(new byte[]{}) + extractedFile);

                copyZipEntry(apk, dexFile, extractedFile);

                // A file that is missing after the copy gets a delete attempt, a warning if it is
                // still present, and then an IOException naming its number, which ends extraction.
                boolean isExists = extractedFile.exists();
                Logger3.debug(StringDecoder.decode(new byte[]{}) + (isExists ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{})) + StringDecoder.decode(new byte[]{}) + extractedFile.getAbsolutePath() + ": " + extractedFile.length());

                if (!isExists) {
                    extractedFile.delete();
                    if (extractedFile.exists()) {
                        Logger3.warn(StringDecoder.decode(new byte[]{}) + extractedFile.getPath() + "'");
                    }
                }

                if (isExists) {
                    secondaryNumber++;
                    dexFile = apk.getEntry(StringDecoder.decode(new byte[]{}) + secondaryNumber + ".dex");
                } else {
                    throw new IOException(StringDecoder.decode(new byte[]{}) + extractedFile.getAbsolutePath() + StringDecoder.decode(new byte[]{}) + secondaryNumber + ")");
                }
            }
        } finally {
            try {
                apk.close();
            } catch (IOException e) {
                Logger3.error(StringDecoder.decode(new byte[]{}), e);
            }
        }
        // Returned in ascending entry-number order, the order verifyChecksums relies on when it
        // pairs this list with the copies.
        return files;
    }

}
