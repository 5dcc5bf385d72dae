package app.live.ui;

import android.util.SparseArray;

/**
 * Values kept by int position.
 */
public class IndexedList<T> extends SparseArray<T> {

    public void add(int position, T value) {
        put(position, value);
    }
}
