/*
 * Opens a cache index file under a reentrant lock that stays held until the same thread calls
 * unlock(), so each read must end with unlock().
 */
package app.live.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

/** A cache's index file: it is locked while it is read, until unlock(). */
public class CacheFile {
    private final File file;
    private final ReentrantLock lock = new ReentrantLock();

    public CacheFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public InputStream openInputStream() throws IOException {
        lock.lock();
        return new FileInputStream(file);
    }

    public void unlock() {
        // Calls from a thread that holds nothing do nothing, and each open adds one hold, so each
        // open needs its own unlock.
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
