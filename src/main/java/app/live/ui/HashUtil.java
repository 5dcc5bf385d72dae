package app.live.ui;

/** The signature hash of a request: the MD5 hex of the text. */
public final class HashUtil {
    private HashUtil() {
    }

    public static String hash(String text) {
        return HexUtils.digest(text);
    }
}
