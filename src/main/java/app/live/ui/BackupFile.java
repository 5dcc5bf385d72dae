/*
 * Protects a file against half-finished writes by keeping a second copy at a path built from the
 * primary's path. openWrite sets the old contents aside before opening the primary for writing.
 * The caller then ends with commitWrite, which syncs, closes and deletes the backup, or with
 * abortWrite, which syncs, closes and moves the backup back. openRead and getLastModified both
 * favour the backup while it exists, so a write that never reached commitWrite is undone on the
 * next read.
 */
package app.live.ui;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class BackupFile {
    private final File primaryFile;
    private final File backupFile;

    public BackupFile(File file) {
        this.primaryFile = file;
        StringBuilder builder = new StringBuilder();
        this.backupFile = new File(builder.append(file.getPath()).append("").toString());
    }

    public FileOutputStream openWrite() throws IOException {
        if (this.primaryFile.exists()) {
            // When a backup already exists it is kept as the last good copy and the primary is
            // deleted; otherwise the primary is renamed to the backup, and a failed rename is only
            // logged while writing goes ahead.
            if (!this.backupFile.exists()) {
                if (!this.primaryFile.renameTo(this.backupFile)) {
                    StringBuilder builder = new StringBuilder();
                    Log.w(StringDecoder.decode(new byte[]{}), builder.append(StringDecoder.decode(new byte[]{})).append(this.primaryFile).append(StringDecoder.decode(new byte[]{})).append(this.backupFile).toString());
                }
            } else {
                this.primaryFile.delete();
            }
        }

        FileOutputStream stream;
        try {
            stream = new FileOutputStream(this.primaryFile);
            return stream;
        } catch (FileNotFoundException e) {
            // An open can fail because the parent directory is missing. In that case the
            // directories are created and the open is tried once more. mkdirs also returns false
            // when the directory already exists, and that case throws at once.
            if (!this.primaryFile.getParentFile().mkdirs()) {
                StringBuilder message = new StringBuilder();
                throw new IOException(message.append(StringDecoder.decode(new byte[]{})).append(this.primaryFile).toString());
            } else {
                try {
                    stream = new FileOutputStream(this.primaryFile);
                    return stream;
                } catch (FileNotFoundException retryError) {
                    StringBuilder retryMessage = new StringBuilder();
                    throw new IOException(retryMessage.append(StringDecoder.decode(new byte[]{})).append(this.primaryFile).toString());
                }
            }
        }
    }

    public void commitWrite(FileOutputStream stream) {
        if (stream != null) {
            // The stream is synced before it is closed so the new data is on disk before the
            // backup, the only other copy, is deleted.
            IoUtils2.sync(stream);

            try {
                stream.close();
                // The backup is deleted only after close succeeds; if close throws, the backup
                // stays and the next openRead restores it.
                this.backupFile.delete();
            } catch (IOException e) {
                Log.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
            }
        }
    }

    public FileInputStream openRead() throws FileNotFoundException {
        if (this.backupFile.exists()) {
            // A leftover backup means the last write was not committed, so it replaces the primary
            // before reading.
            this.primaryFile.delete();
            this.backupFile.renameTo(this.primaryFile);
        }

        return new FileInputStream(this.primaryFile);
    }

    public void abortWrite(FileOutputStream stream) {
        if (stream != null) {
            IoUtils2.sync(stream);

            try {
                stream.close();
                // Throws away the partial write and puts the backup back in the primary's place.
                this.primaryFile.delete();
                this.backupFile.renameTo(this.primaryFile);
            } catch (IOException e) {
                Log.w(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), e);
            }
        }

    }

    public long getLastModified() {
        // Gives the backup's time while one exists, which matches the copy openRead would restore.
        return this.backupFile.exists() ? this.backupFile.lastModified() : this.primaryFile.lastModified();
    }
}
