/*
 * Wraps one File so that adapters can hold image entries.
 */
package app.live.ui;

import java.io.File;

public class FileItem {
    private File file;

    public FileItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
