package app.live.ui;

import java.util.HashMap;

/** A plain map for request parameters and small caches. */
public class ParamMap2<K, V> extends HashMap<K, V> {
    public ParamMap2() {
    }

    public ParamMap2(int capacity) {
        super(capacity);
    }
}
