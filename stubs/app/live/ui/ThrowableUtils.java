package app.live.ui;

/**
 * Stand-in for the maker's commons library: the innermost cause of a throwable.
 */
public class ThrowableUtils {
    public static Throwable getRootCause(Throwable error) {
        Throwable cause = error;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }
}
