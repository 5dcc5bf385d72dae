package app.live.ui;

import java.io.File;

/** The key a file's draft is kept under: its name, which the recorder makes unique. */
public class FileKeyUtils {
    public static String getKey(File file) {
        return file.getName();
    }
}
