package app.live.ui;

import android.support.v4.util.SimpleArrayMap;

/** A small map (the support library's array map); indexOf answers where a key is, -1 if absent. */
public class SimpleMap<K, V> extends SimpleArrayMap<K, V> {
    public SimpleMap(int capacity) {
        super(capacity);
    }

    public int indexOf(Object key) {
        return indexOfKey(key);
    }
}
