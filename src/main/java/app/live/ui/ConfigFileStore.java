/*
 * Persists a single CookieConfig as Base64-encoded JSON in one file under the app's private files
 * directory. save encodes the config, takes an exclusive channel lock, truncates the file and
 * writes the bytes through a memory map. load maps the whole file under the same kind of lock,
 * Base64-decodes it and parses the JSON. clear truncates the file under the lock. All three
 * resolve the path through storageFile and so share one file, and I/O failures are logged rather
 * than thrown, so callers see null or a silent no-op.
 */
package app.live.ui;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import tv.danmaku.android.log.BLog;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ConfigFileStore {
    private static final String logTag = StringDecoder.decode(new byte[]{});
    private static final String logText = StringDecoder.decode(new byte[]{});
    /**
     * Cached result of DebugConfig.isEnabled, shared by every instance; null means it has not been
     * read yet.
     */
    private static Boolean debugEnabled = null;

    /**
     * Returns null for a null config; otherwise serialises to JSON bytes and Base64-encodes them
     * with flag 2 (NO_WRAP), so the text has no line breaks and load can decode it with the same
     * flag.
     */
    private String encode(CookieConfig config) {
        if (config != null) {
            JsonSerializeFeatures features = JsonSerializeFeatures.create();
            features.configure(CookieConfig.class, 1, true, false, true, false);
            return Base64.encodeToString(JsonUtils.toJsonBytes(config, features, new SerializerFeature[0]), 2);
        }
        return null;
    }

    /**
     * Looks the flag up on first use only, then logs an error on each call while it is false; save
     * and clear call this before touching the file.
     */
    private void ensureDebugFlag() {
        if (debugEnabled == null) {
            debugEnabled = DebugConfig.isEnabled();
        }
        if (!debugEnabled) {
            BLog.e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }
    }

    public CookieConfig load(Context context) {
        File storageFile = this.storageFile(context);
        // A missing file is not created here; control falls through to the warning below and null
        // is returned.
        if (storageFile.exists()) {
            RandomAccessFile file = null;
            FileLock fileLock = null;
            try {
                file = new RandomAccessFile(storageFile, "");
                final FileChannel channel = file.getChannel();
                // Blocks until an exclusive lock over the whole file is held, so a concurrent save
                // or clear in another process cannot change the bytes mid-read.
                fileLock = channel.lock();
                final MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
                // The buffer and the mapping are both sized from file.length(), so get copies the
                // file in one call.
                final byte[] dst = new byte[(int) file.length()];
                map.get(dst);
                final String s = new String(Base64.decode(dst, 2), "UTF-8");
                CookieConfig cookieConfig = null;
                // An empty file, as clear leaves it, has length 0, decodes to an empty string and
                // yields null without parsing.
                if (!TextUtils.isEmpty(s)) {
                    cookieConfig = JsonParser.parseObject(s, CookieConfig.class, true);
                }
                // Returning from inside try still runs the finally block, so the lock is released
                // and the file closed.
                return cookieConfig;
            }
            catch (IOException ex) {
                BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), ex);
            }
            finally {
                // The lock is null when opening or locking failed, so only a lock that was
                // actually taken is released.
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    }
                    catch (IOException ex) {
                        ErrorReporter.report(ex);
                    }
                }
                IoUtils.closeQuietly(file);
            }
        }
        BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        return null;
    }

    public void save(CookieConfig cookieConfig, Context context) {
        FileLock lock = null;
        // A null config leaves the existing file untouched; clear is the way to empty it.
        if (cookieConfig == null) {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            return;
        }
        final String encode = this.encode(cookieConfig);
        this.ensureDebugFlag();
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(this.storageFile(context), "");
            final FileChannel channel = file.getChannel();
            lock = channel.lock();
            // Truncating first means a shorter payload leaves no stale tail: writing 80 bytes over
            // a 120-byte file would otherwise keep 40 old bytes and corrupt the Base64 text.
            channel.truncate(0L);
            final byte[] bytes = encode.getBytes("UTF-8");
            // A READ_WRITE mapping of bytes.length grows the truncated file to exactly that size
            // before put fills it.
            channel.map(FileChannel.MapMode.READ_WRITE, 0L, bytes.length).put(bytes);
        }
        catch (IOException ex) {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), ex);
        }
        finally {
            if (lock != null) {
                try {
                    lock.release();
                }
                catch (IOException ex) {
                    ErrorReporter.report(ex);
                }
            }
            IoUtils.closeQuietly(file);
        }
    }

    public void clear(Context context) {
        FileLock lock = null;
        this.ensureDebugFlag();
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(this.storageFile(context), "");
            final FileChannel channel = file.getChannel();
            lock = channel.lock();
            // The file is emptied rather than deleted, so load later takes the empty-string path
            // and returns null.
            channel.truncate(0L);
        }
        catch (IOException ex) {
            BLog.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), ex);
        }
        finally {
            if (lock != null) {
                try {
                    lock.release();
                }
                catch (IOException ex) {
                    ErrorReporter.report(ex);
                }
            }
            IoUtils.closeQuietly(file);
        }
    }

    /**
     * Builds the same path on every call from the context's files directory; public so tests can
     * inspect or prepare the file.
     */
    @VisibleForTesting
    public File storageFile(Context context) {
        return new File(context.getFilesDir(), StringDecoder.decode(new byte[]{}));
    }
}
