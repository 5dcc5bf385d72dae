package app.live.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Exceptions caught before crash reporting was set up, waiting to be reported. Nothing in this
 * program puts any here, so the list is empty.
 */
public final class PendingCrashStore {
    private static final PendingCrashStore INSTANCE = new PendingCrashStore();

    private PendingCrashStore() {
    }

    public static PendingCrashStore getInstance() {
        return INSTANCE;
    }

    public List<Throwable> getPendingExceptions(Context context) {
        return new ArrayList<>();
    }
}
