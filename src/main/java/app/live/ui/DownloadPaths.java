/*
 * Keeps offline songs and their covers in two sibling folders under one root. The root is the
 * app's external files folder, or internal storage when no external folder is available. Each path
 * is rebuilt from the Context on every call, so nothing is cached.
 */
package app.live.ui;

import android.content.Context;

import java.io.File;

/** Where offline songs and their covers are kept. */
public final class DownloadPaths {
    private DownloadPaths() {
    }

    private static File root(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable.
        return dir != null ? dir : context.getFilesDir();
    }

    public static File musicDir(Context context) {
        return new File(root(context), "music");
    }

    public static File coverDir(Context context) {
        return new File(root(context), "music_cover");
    }

    public static void ensureDirs(Context context) {
        musicDir(context).mkdirs();
        coverDir(context).mkdirs();
    }

    public static boolean isWritable(Context context) {
        // The folders are created first because canWrite is false for a folder that does not exist
        // yet.
        ensureDirs(context);
        return musicDir(context).canWrite() && coverDir(context).canWrite();
    }

    public static String filePath(Context context, long sid) {
        return new File(musicDir(context), String.valueOf(sid)).getAbsolutePath();
    }

    /** The partial file of a song's download; it becomes the song's file when complete. */
    public static String tempFilePath(Context context, long sid) {
        return filePath(context, sid) + ".temp";
    }

    public static String coverPath(Context context, String coverUrl) {
        // String.valueOf turns a null URL into "null", so hashCode cannot throw. Two URLs with the
        // same hash share a cover file.
        return new File(coverDir(context), Integer.toHexString(String.valueOf(coverUrl).hashCode())).getAbsolutePath();
    }
}
