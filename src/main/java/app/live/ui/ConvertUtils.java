package app.live.ui;

/** Conversions of ids between the forms the APIs give them. */
public class ConvertUtils {
    public static long toUid(long uid) {
        return uid;
    }
}
