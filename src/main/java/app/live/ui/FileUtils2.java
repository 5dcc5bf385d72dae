package app.live.ui;

import java.io.File;

/** File helpers. */
public final class FileUtils2 {
    private FileUtils2() {
    }

    /** Deletes the file, or the folder with all it holds; answers whether it is gone. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
