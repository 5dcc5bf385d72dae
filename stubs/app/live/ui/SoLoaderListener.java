package app.live.ui;

import java.io.File;

/**
 * Native-library loader stand-in: the hook SoLibManager calls to load a library. The program's
 * native libraries are not part of this build, so the default neither loads nor finds one.
 */
public class SoLoaderListener {
    public void loadLibrary(String libName) {
    }

    public File findLibrary(String libName) {
        return null;
    }
}
