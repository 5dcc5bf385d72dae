/*
 * Static helpers for recursive deletion, byte copying, and whole-file UTF-8 reading and writing.
 * The copy and write methods overwrite an existing destination.
 */
package app.live.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** File helpers. */
public final class FileUtils2 {
    private FileUtils2() {
    }

    /** Deletes the file, or the folder with all it holds; answers whether it is gone. */
    public static boolean delete(File file) {
        // A null or missing path counts as already deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles returns null for a plain file, so only folders recurse. The children's results
        // are ignored, and a folder left non-empty makes the final delete return false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static void deleteQuietly(File file) {
        delete(file);
    }

    public static void copy(File source, File dest) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            // This try closes the input, because the stream overload leaves it open.
            copy(in, dest);
        }
    }

    /** Writes what the stream holds into the file (the stream is left open). */
    public static void copy(InputStream in, File dest) throws IOException {
        // FileOutputStream truncates an existing destination, and the parent folder must already
        // exist.
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static String readFile(File file) throws IOException {
        // Reads the whole file into memory at once.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void writeFile(File file, String text) throws IOException {
        // Creates the file or truncates an existing one before writing.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
