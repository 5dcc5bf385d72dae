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

    /** An id: a positive number that fits an int, else 0. */
    public static int parseId(String text) {
        long value = parseLong(text);
        return value > 0 && value <= Integer.MAX_VALUE ? (int) value : 0;
    }
}
