package app.live.ui;

/**
 * Part of the player library stand-in (the library can't be had): reads the arguments of a player event
 * by position, with a default when an argument is missing or of another type.
 */
public final class EventArgs {
    private EventArgs() {
    }

    public static Object get(int index, Object... args) {
        return args != null && index >= 0 && index < args.length ? args[index] : null;
    }

    public static int getInt(int index, Object... args) {
        Object value = get(index, args);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static boolean getBoolean(int index, Object... args) {
        return Boolean.TRUE.equals(get(index, args));
    }

    public static String getString(int index, Object... args) {
        Object value = get(index, args);
        return value instanceof String ? (String) value : null;
    }
}
