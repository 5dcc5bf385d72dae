/*
 * Holds one global check; isEnabled stays false until a check is set, then returns the check's
 * answer on each call.
 */
package app.live.ui;

public class ReadyChecker {
    private static ReadyCheck checker;

    public static void setChecker(ReadyCheck readyCheck) {
        checker = readyCheck;
    }

    public static boolean isEnabled() {
        if (checker != null && checker.check()) {
            return true;
        }
        return false;
    }

    public interface ReadyCheck {
        boolean check();
    }
}
