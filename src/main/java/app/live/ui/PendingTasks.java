/*
 * Holds runnables in a SparseArray; remove deletes the first slot holding that exact instance and
 * reports whether it found one.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.util.SparseArray;

class PendingTasks {
    private SparseArray<Runnable> pending;

    public PendingTasks() {

    }

    public boolean remove(@NonNull Runnable runnable) {
        int idx = pending.indexOfValue(runnable);
        if (idx >= 0) {
            pending.removeAt(idx);
            return true;
        }
        return false;
    }
}
