package app.live.ui;

/** Reads numbers from texts, 0 for a text that is none. */
public final class NumberParser {
    private NumberParser() {
    }

    public static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
