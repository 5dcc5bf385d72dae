package app.live.ui;

/** Text helpers of the free-data settings. */
public class ConfigUtils {
    /** The text from the index on; "" when the text is shorter. */
    public static String substring(String text, int beginIndex) {
        return text.length() <= beginIndex ? "" : text.substring(beginIndex);
    }
}
