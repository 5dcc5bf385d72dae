package app.live.ui;

/**
 * Native-library loader stand-in: hands each load to the listener set (the default loads
 * nothing, as the program's native libraries are not part of this build).
 */
public final class SoLibManager {
    private static volatile SoLoaderListener listener = new SoLoaderListener();

    private SoLibManager() {
    }

    public static void setListener(SoLoaderListener soLoaderListener) {
        listener = soLoaderListener;
    }

    public static void load(String libName) {
        listener.loadLibrary(libName);
    }
}
