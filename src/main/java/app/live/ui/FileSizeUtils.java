package app.live.ui;

import java.io.File;

/** The size of a file in a unit: 1 bytes, 2 KB, 3 MB, 4 GB (1024 each); 0 for a file that isn't there. */
public class FileSizeUtils {
    public static double getFileSize(String path, int unit) {
        if (path == null) {
            return 0;
        }
        double size = new File(path).length();
        for (int i = 1; i < unit && i < 4; i++) {
            size /= 1024;
        }
        return size;
    }
}
