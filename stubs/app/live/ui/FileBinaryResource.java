package app.live.ui;

import java.io.File;

/** Stand-in for the image library's cached resource that is a file on disk. */
public class FileBinaryResource implements BinaryResource {
    private final File file;

    public FileBinaryResource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
