package app.live.ui;

/** Stand-in for the stats library's expiry rule (the stats SDK is not rebuilt): an event kept over a week is stale. */
final class ExpiryChecker {
    private static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    private ExpiryChecker() {
    }

    static boolean isExpired(long storedAt, long now) {
        return storedAt > 0 && now - storedAt > MAX_AGE_MS;
    }
}
