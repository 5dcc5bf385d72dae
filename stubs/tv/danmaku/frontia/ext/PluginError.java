package tv.danmaku.frontia.ext;

/** Stand-in for the maker's plug-in host: why a plug-in request failed (a() is its code). */
public class PluginError extends Exception {
    public static final int ERROR_REQUEST = 2000;
    public static final int ERROR_NO_LIBRARY = 3000;
    public static final int ERROR_INSTALL = 4000;

    private final int code;

    public PluginError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }

    @Override
    public String toString() {
        return code + ": " + getMessage();
    }
}
