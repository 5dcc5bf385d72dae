package app.live.ui;

import android.content.Context;

import java.io.File;

/** Finds a native library the app ships, in its native library folder. */
public final class NativeLibraryLoader {
    private final Context context;

    private NativeLibraryLoader(Context context) {
        this.context = context;
    }

    public static NativeLibraryLoader from(Context context) {
        return new NativeLibraryLoader(context);
    }

    /** The library's file, or null when the app has no native library folder. */
    public File findLibrary(String name) {
        String folder = context.getApplicationInfo().nativeLibraryDir;
        return folder == null ? null : new File(folder, System.mapLibraryName(name));
    }
}
